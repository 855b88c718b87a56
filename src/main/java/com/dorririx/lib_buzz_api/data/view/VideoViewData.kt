/*
 * Describes a video as MediaViewData and round-trips it through an Android Parcel. writeToParcel
 * emits iid, seekMs, thumbnail, isLive, properties, compactMode, isShareEnabled and url in that
 * order. CREATOR.createFromParcel consumes the same sequence, reading a presence int before each
 * nullable non-string value.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable

data class VideoViewData(
    val iid: String?,
    val seekMs: Long?,
    val thumbnail: String?,
    val isLive: Boolean?,
    val properties: MediaProperties?,
    val compactMode: Boolean? = null,
    val isShareEnabled : Boolean? = null,
    override val url: String?
) : MediaViewData() {

    override fun describeContents() = 0

    // Nullable values are preceded by a flag: 0 for null, 1 for present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iid)
        if (seekMs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(seekMs)
        }
        parcel.writeString(thumbnail)
        if (isLive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLive) 1 else 0)
        }
        if (properties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Properties are written inline without a header, so the reader must invoke
            // MediaProperties.CREATOR at exactly this point.
            properties.writeToParcel(parcel, flags)
        }
        if (compactMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (compactMode) 1 else 0)
        }
        if (isShareEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShareEnabled) 1 else 0)
        }
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoViewData> {
            // Arguments are positional and must match both constructor order and write order. For
            // example, isShareEnabled = true is read as flag 1 then value 1, giving 1 != 0, which
            // is true.
            override fun createFromParcel(parcel: Parcel) = VideoViewData(
                parcel.readString(),
                when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readLong()
                },
                parcel.readString(),
                when (parcel.readInt()) {
                    // Only flag 0 yields null; any other flag value means a boolean int follows.
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> MediaProperties.CREATOR.createFromParcel(parcel)
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<VideoViewData?>(size)
        }
    }
}
