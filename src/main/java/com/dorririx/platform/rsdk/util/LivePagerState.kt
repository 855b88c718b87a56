/*
 * Bundles the identifiers and flags that say which stream, session and feed section a pager should
 * open, so the set can cross Android component boundaries as a Parcel. writeToParcel emits all
 * sixteen fields in constructor order, and CREATOR reads them back in exactly that sequence. The
 * Parcel carries no field names, so any change to order or encoding must be made on both sides
 * together.
 */
package com.dorririx.platform.rsdk.util

import android.os.Parcel
import android.os.Parcelable

data class LivePagerState(val channelId: String? = null,
                   val streamId: String? = null,
                   val urlEndPoint: String? = null,
                   val pointToBff: Boolean? = false,
                   val sessionId: String? = null,
                   val entrySourceVibe: String? = null,
                   val showType: String? = null,
                   val fetchFromLocal: Boolean? = false,
                   val playUrl: String? = null,
                   val isLive: Boolean? = null,
                   val sectionId: String? = null,
                   val section: String? = null,
                   val tileRank: String? = null,
                   val sectionRank: String? = null,
                   val isForYouSelected: Boolean? = false,
                   val isNonVibe: Boolean? = false): Parcelable {

    /**
     * Strings go straight to the Parcel, and the Parcel stores null strings in its own way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(streamId)
        parcel.writeString(urlEndPoint)
        // Each nullable Boolean takes one or two ints: a lone 0 for null, otherwise 1 then 1 for
        // true or 0 for false. For example, pointToBff = false writes 1, 0 and null writes just 0.
        // The same scheme repeats for fetchFromLocal, isLive, isForYouSelected and isNonVibe.
        if (pointToBff == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (pointToBff) 1 else 0)
        }
        parcel.writeString(sessionId)
        parcel.writeString(entrySourceVibe)
        parcel.writeString(showType)
        if (fetchFromLocal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (fetchFromLocal) 1 else 0)
        }
        parcel.writeString(playUrl)
        if (isLive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLive) 1 else 0)
        }
        parcel.writeString(sectionId)
        parcel.writeString(section)
        parcel.writeString(tileRank)
        parcel.writeString(sectionRank)
        if (isForYouSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isForYouSelected) 1 else 0)
        }
        if (isNonVibe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isNonVibe) 1 else 0)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<LivePagerState> {
        override fun createFromParcel(parcel: Parcel): LivePagerState {
            // Kotlin evaluates arguments left to right, so each read here takes the next value in
            // write order. The inner readInt runs only when the presence flag is non-zero, which
            // mirrors the one-int form written for null.
            return LivePagerState(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<LivePagerState?> {
            return arrayOfNulls(size)
        }
    }

}
