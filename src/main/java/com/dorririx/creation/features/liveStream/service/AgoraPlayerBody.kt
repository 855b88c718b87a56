/*
 * Wraps a single AgoraPlayer for parceling and adds no bytes of its own.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AgoraPlayerBody(
    val player: AgoraPlayer

) : Parcelable {
    override fun writeToParcel(parcelOut: Parcel, flags: Int) {
        with(parcelOut) {
            // Delegates entirely, so the parcel layout is exactly AgoraPlayer's; the constructor
            // below reads it back with AgoraPlayer.createFromParcel.
            player.writeToParcel(parcelOut,flags)

        }
    }

    override fun describeContents() = 0

    /**
     * Parcelable creator
     */
    companion object CREATOR : Parcelable.Creator<AgoraPlayerBody> {
        override fun createFromParcel(parcel: Parcel) = AgoraPlayerBody(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AgoraPlayerBody>(size)
    }

    private constructor(parcel: Parcel) : this(
        player = AgoraPlayer.createFromParcel(parcel)
    )
}
