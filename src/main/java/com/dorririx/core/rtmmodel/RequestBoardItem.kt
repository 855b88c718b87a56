/*
 * Holds one board entry's name and vote count, read by Gson from short JSON keys and parcelled
 * inline inside RequestBoardDetails. Both methods handle the name string first, then a presence
 * flag and the count.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

@Keep
data class RequestBoardItem(
    @SerializedName("nm") val name: String?,
    @SerializedName("vc") val voteCount: Int?
) : BaseModel() {
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestBoardItem> {
            override fun createFromParcel(parcel: Parcel) = RequestBoardItem(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )


            override fun newArray(size: Int): Array<RequestBoardItem?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        parcel.writeString(name)
        // A null count is written as a single 0 flag, while a count of 5 becomes flag 1 followed
        // by 5.
        if(voteCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(voteCount)
        }
    }
}
