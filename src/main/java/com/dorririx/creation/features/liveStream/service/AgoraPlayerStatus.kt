/*
 * Describes one player's stream, channel, identity and status with a creation timestamp, parceled
 * as seven fields in a fixed order. AgoraPlayerList writes and reads each entry through these
 * methods, so this layout is embedded in the list's.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AgoraPlayerStatus(
    val streamUrl: String,
    val channelName: String,
    val uid : Int,
    val name: String,
    val id: String,
    val status: String,
    val createTs: Long,
) : Parcelable{
    override fun writeToParcel(parcelOut: Parcel, flags: Int) {
        with(parcelOut) {
            // The first four fields follow AgoraPlayer's opening order, but repeatTime and token
            // are absent, so the two layouts are not interchangeable.
            writeString(streamUrl)
            writeString(channelName)
            writeInt(uid)
            writeString(name)

            writeString(id)
            writeString(status)

            writeLong(createTs)
        }
    }

    override fun describeContents() = 0

    /**
     * Parcelable creator
     */
    companion object CREATOR : Parcelable.Creator<AgoraPlayerStatus> {
        override fun createFromParcel(parcel: Parcel) = AgoraPlayerStatus(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AgoraPlayerStatus>(size)
    }

    private constructor(parcel: Parcel) : this(
        streamUrl = parcel.readString()!!,
        channelName = parcel.readString()!!,
        uid = parcel.readInt(),
        name = parcel.readString()!!,

        id = parcel.readString()!!,

        status = parcel.readString()!!,

        createTs = parcel.readLong()
    )


}
