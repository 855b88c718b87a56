/*
 * Holds a trailer's id and image URL, read from the JSON keys "trailerId" and "imgUrl", and
 * flattens both fields to and from an Android Parcel.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrailerInfo(
        @Json(name = "trailerId")
        val sid: String?,
        @Json(name = "imgUrl")
        val imgUrl: String?
): Parcelable {
    /**
     * Writes sid and then imgUrl; createFromParcel reads them back in that same order, so the two
     * methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(sid)
            writeString(imgUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<TrailerInfo> {
        override fun createFromParcel(parcel: Parcel): TrailerInfo {
            return TrailerInfo(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<TrailerInfo?> {
            return arrayOfNulls(size)
        }

    }
}
