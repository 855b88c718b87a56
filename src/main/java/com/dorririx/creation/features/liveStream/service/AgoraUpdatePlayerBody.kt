/*
 * Wraps one AgoraUpdatePlayer so it can be passed through a Parcel as a body object, adding no
 * bytes of its own.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AgoraUpdatePlayerBody constructor(
        val player: AgoraUpdatePlayer
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Because the wrapper writes nothing itself, a parcel holding a body has the same bytes as
        // one holding just the player, and either creator can read it.
        player.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgoraUpdatePlayerBody> = PlayerBodyCreator()
    }

    class PlayerBodyCreator : Parcelable.Creator<AgoraUpdatePlayerBody> {
        override fun createFromParcel(source: Parcel): AgoraUpdatePlayerBody {
            val player: AgoraUpdatePlayer =
                    AgoraUpdatePlayer.CREATOR.createFromParcel(source)

            return AgoraUpdatePlayerBody(player)
        }

        override fun newArray(size: Int): Array<AgoraUpdatePlayerBody?> {
            return arrayOfNulls(size)
        }
    }
}
