/*
 * Holds a question's text, transaction id and channel id, mapped from JSON keys and carried
 * through an Android Parcel. Writing and reading both use the order question, transaction id,
 * channel id.
 */
package com.dorririx.common.live.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AmaQuestionDataModel(
    @SerializedName("que") val amaQue: String?,
    @SerializedName("tId") val transactionId: String?,
    @SerializedName("channelId") val channelId: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing this order requires the same change in createFromParcel, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amaQue)
        dest.writeString(transactionId)
        dest.writeString(channelId)
    }

    companion object CREATOR : Parcelable.Creator<AmaQuestionDataModel> {
        /**
         * Reads strings positionally, so the order must match writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): AmaQuestionDataModel {
            return AmaQuestionDataModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AmaQuestionDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
