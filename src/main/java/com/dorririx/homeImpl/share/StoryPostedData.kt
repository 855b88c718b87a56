/*
 * Carries one ty string as BroadCastData. Gson maps it under the key "ty", and it is parceled by
 * writing and reading that single string.
 */
package com.dorririx.homeImpl.share

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import com.google.gson.annotations.SerializedName

data class StoryPostedData(
    @SerializedName("ty")
    private val ty: String
) : BroadCastData(ty) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ty)
    }

    companion object CREATOR : Parcelable.Creator<StoryPostedData> {
        override fun createFromParcel(parcel: Parcel): StoryPostedData {
            // The read mirrors the single writeString. A null string in the parcel makes !! throw.
            return StoryPostedData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StoryPostedData?> {
            return arrayOfNulls(size)
        }
    }
}
