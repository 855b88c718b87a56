/*
 * Carries an optional set of player changes (audio options, pause flag, stream URL and seek
 * position) across a Parcel using hand-written serialization. writeToParcel and
 * PlayerCreator.createFromParcel must agree exactly on field order. Each nullable non-string field
 * is preceded by an int marker, 0 for null and 1 for present. The stream URL relies on Parcel's
 * own null handling for strings.
 */
package com.dorririx.creation.features.liveStream.service

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AgoraUpdatePlayer(
        val audioOptions: AgoraAudioOption?,
        val isPause: Boolean?,
        val streamUrl: String?,
        val seekPosition: Long?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null audio options become a single 0; otherwise a 1 is followed by the nested object's
        // own fields, which are read back through the parcelize-generated creator.
        if (audioOptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audioOptions.writeToParcel(parcel, flags)
        }
        if (isPause == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is packed as a second int, so true writes 1 then 1, and false writes 1
            // then 0.
            parcel.writeInt(if (isPause) 1 else 0)
        }
        parcel.writeString(streamUrl)
        if (seekPosition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(seekPosition)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgoraUpdatePlayer> = PlayerCreator()
    }

    class PlayerCreator : Parcelable.Creator<AgoraUpdatePlayer> {
        override fun createFromParcel(source: Parcel): AgoraUpdatePlayer {
            // Reads must follow the write order exactly; one extra or missing read shifts every
            // later field.
            val audioOptions: AgoraAudioOption? = if (source.readInt() == 0) {
                null
            } else {
                parcelableCreator<AgoraAudioOption>().createFromParcel(source)
            }
            val isPause: Boolean? = if (source.readInt() == 0) {
                null
            } else {
                // Any nonzero int reads as true, which matches the 1 written for true.
                source.readInt() != 0
            }
            val streamUrl: String? = source.readString()
            val seekPosition: Long? = if (source.readInt() == 0) {
                null
            } else {
                source.readLong()
            }

            return AgoraUpdatePlayer(audioOptions, isPause, streamUrl, seekPosition)
        }

        override fun newArray(size: Int): Array<AgoraUpdatePlayer?> {
            return arrayOfNulls(size)
        }
    }
}
