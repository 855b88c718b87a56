/*
 * Holds a board id, a duration and a start time that Gson fills from short JSON keys, and passes
 * them between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order. The id string comes first, then each nullable number as a
 * presence flag followed by its value.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

@Keep
data class RequestBoardData(
    @SerializedName("rbid") val requestBoardId: String? ,
    @SerializedName("rbdu") val duration: Int?,
    @SerializedName("rst") val startTime: Long?
) : BaseModel() {
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestBoardData> {
            override fun createFromParcel(parcel: Parcel) = RequestBoardData(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )


            override fun newArray(size: Int): Array<RequestBoardData?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        parcel.writeString(requestBoardId)
        // A null value is written as a single 0 flag, while a duration of 30 is written as flag 1
        // followed by 30, so the reader knows whether a second int follows.
        if(duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        if(startTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startTime)
        }
    }
}
