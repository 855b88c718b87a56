/*
 * Holds one player's stream and channel details and carries them through a Parcel, writing six
 * fields in a fixed order that the private parcel constructor reads back identically.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dorririx.common.user.UserSessionManager

@Keep
data class AgoraPlayer(
    val streamUrl: String,
    val channelName: String,
    val uid : Int,
    val name: String = UserSessionManager.getInstance().getUserId(),
    val repeatTime: Int = 12,
    val token: String? = null

) : Parcelable {

    /**
     * Write order must match the reads in the private constructor; swapping two writes shifts
     * every later read.
     */
    override fun writeToParcel(parcelOut: Parcel, flags: Int) {
        with(parcelOut) {
            writeString(streamUrl)
            writeString(channelName)
            writeInt(uid)
            writeString(name)
            writeInt(repeatTime)
            writeString(token)
        }
    }

    override fun describeContents() = 0

    /**
     * Parcelable creator
     */
    companion object CREATOR : Parcelable.Creator<AgoraPlayer> {
        override fun createFromParcel(parcel: Parcel) = AgoraPlayer(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AgoraPlayer>(size)
    }

    /**
     * Arguments are evaluated in source order, so reads follow the writes; name is always read, so
     * its default is never used here.
     */
    private constructor(parcel: Parcel) : this(
        streamUrl = parcel.readString()!!,
        channelName = parcel.readString()!!,
        uid = parcel.readInt(),
        name = parcel.readString()!!,
        repeatTime = parcel.readInt(),
        token = parcel.readString()

    )
}
