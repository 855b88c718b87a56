/*
 * Carries a total count alongside a list of AgoraPlayerStatus entries through a Parcel, writing
 * the count, the list length, then each entry's own layout.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AgoraPlayerList(
    val totalSize:Int,
    val players: List<AgoraPlayerStatus>
) : Parcelable {
    override fun writeToParcel(parcelOut: Parcel, flags: Int) {
        with(parcelOut) {
            // totalSize is stored as given and need not equal players.size, so both are written.
            writeInt(totalSize)

            // Write players list
            writeInt(players.size)
            for (status in players) {
                status.writeToParcel(parcelOut, flags)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Parcelable creator
     */
    companion object CREATOR : Parcelable.Creator<AgoraPlayerList> {
        override fun createFromParcel(parcel: Parcel) = AgoraPlayerList(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AgoraPlayerList>(size)
    }

    /**
     * Example: totalSize 40 with two players writes 40, 2, then two status blocks; the reads
     * consume them in that order because named arguments are evaluated as written.
     */
    private constructor(parcel: Parcel) : this(
        totalSize = parcel.readInt(),

        // Read players list
        players = List(parcel.readInt()) {
            AgoraPlayerStatus.createFromParcel(parcel)
        }
    )
}
