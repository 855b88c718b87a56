/*
 * Broadcast payload whose only content is the ty tag, which is handed to BroadCastData and written
 * to the Parcel as one string.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StoryPostedData(
    @SerializedName("ty")
    private val ty: String
) : BroadCastData(ty) {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoryPostedData> {
        override fun createFromParcel(parcel: Parcel): StoryPostedData {
            // The !! throws a NullPointerException if the parcel holds a null string here.
            return StoryPostedData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StoryPostedData?> {
            return arrayOfNulls(size)
        }
    }
}
