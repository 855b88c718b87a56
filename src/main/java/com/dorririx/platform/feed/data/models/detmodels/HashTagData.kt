/*
 * Holds one optional url string that Gson fills from the "url" key, and parcels it as a single
 * nullable string, so writeToParcel and createFromParcel each handle exactly one value.
 */
package com.dorririx.platform.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class HashTagData(
    @SerializedName("url")
    val url: String?
) : BaseDetModel() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run { writeString(url) }
    }

    companion object CREATOR : Parcelable.Creator<HashTagData> {
        override fun createFromParcel(source: Parcel): HashTagData {

            return HashTagData(
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<HashTagData?> = arrayOfNulls(size)
    }
}
