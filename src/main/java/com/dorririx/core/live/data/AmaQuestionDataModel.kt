/*
 * Holds a question text, a transaction id and a channel id, which Gson maps from the JSON keys
 * que, tId and channelId. It is sent between Android components as a Parcelable.
 */
package com.dorririx.core.live.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.SerializedName

data class AmaQuestionDataModel(
    @SerializedName("que") private val amaQue: String?,
    @SerializedName("tId") private val transactionId: String?,
    @SerializedName("channelId") private val channelId: String?
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Creator<AmaQuestionDataModel> = object : Creator<AmaQuestionDataModel> {
            // Reads the three strings in the order writeToParcel writes them. writeString and
            // readString keep null, so an absent field comes back as null.
            override fun createFromParcel(parcel: Parcel): AmaQuestionDataModel =
                AmaQuestionDataModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int) = arrayOfNulls<AmaQuestionDataModel?>(size)
        }
    }

    /**
     * Nothing special such as a file descriptor is written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amaQue)
        parcel.writeString(transactionId)
        parcel.writeString(channelId)
    }

}
