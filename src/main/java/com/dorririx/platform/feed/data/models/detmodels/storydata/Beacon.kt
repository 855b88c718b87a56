/*
 * Wraps a single non-null URL that Gson fills from JSON. In a Parcel it takes up exactly one
 * string.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class Beacon(
    @SerializedName("url") val url: String
) : BaseModel() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Beacon> {

        override fun createFromParcel(parcel: Parcel): Beacon {
            // The !! holds because writeToParcel only ever stores the non-null url.
            return Beacon(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Beacon?> {
            return arrayOfNulls(size)
        }
    }
}
