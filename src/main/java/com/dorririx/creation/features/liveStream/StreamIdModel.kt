/*
 * Holds a channel and stream id pair, read from JSON through Moshi and passed between Android
 * components as a Parcelable.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamIdModel(
    @Json(name = "channelId") val channelId: String,
    @Json(name = "streamId") val streamId: String
) : Parcelable {

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel, which reads channelId first and then streamId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(streamId)
    }

    companion object CREATOR : Parcelable.Creator<StreamIdModel> {
        override fun createFromParcel(parcel: Parcel): StreamIdModel =
            StreamIdModel(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<StreamIdModel?> = arrayOfNulls(size)
    }
}
