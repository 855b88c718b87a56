/*
 * Describes one selectable playback quality for a replay: display text, a mapping key, bitrate,
 * track index and a selected flag. As a data class it gets equals, hashCode, toString and copy
 * from its constructor properties. @Keep stops code shrinking from removing it. It is written to a
 * Parcel by hand, and all four strings are read back with !!, so a null string in the parcel
 * throws.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ReplayVideoQualityModel(
    val title: String,
    val subTitle: String,
    val mappingKey: String,
    val isSelected: Boolean = false,
    val bitrate: Int,
    val trackIndex: Int,
    val streamQuality: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(mappingKey)
        // isSelected is stored as 1 or 0 with no null flag, and the creator turns any non-zero int
        // back into true.
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(bitrate)
        dest.writeInt(trackIndex)
        dest.writeString(streamQuality)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReplayVideoQualityModel> = ReplayVideoQualityModelCreator()
    }

    class ReplayVideoQualityModelCreator : Parcelable.Creator<ReplayVideoQualityModel> {
        override fun createFromParcel(parcel: Parcel): ReplayVideoQualityModel {
            // Named arguments make the mapping explicit, but the reads still run in the written
            // order: three strings, three ints, then streamQuality.
            return ReplayVideoQualityModel(
                title = parcel.readString()!!,
                subTitle = parcel.readString()!!,
                mappingKey = parcel.readString()!!,
                isSelected = parcel.readInt() != 0,
                bitrate = parcel.readInt(),
                trackIndex = parcel.readInt(),
                streamQuality = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ReplayVideoQualityModel?> {
            return arrayOfNulls(size)
        }
    }

}
