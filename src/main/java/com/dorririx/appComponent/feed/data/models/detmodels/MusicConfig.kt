/*
 * Holds three music-related switches read from JSON and writes them to a Parcel. Each of the two
 * nullable flags takes a presence int plus a 0/1 value, while remixEnabled is always a single 0/1
 * int.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class MusicConfig(
    @field:SerializedName("use-music")
    val useMusicEnabled: Boolean?,
    @field:SerializedName("use-duet")
    val duetEnabled: Boolean?,
    @field:SerializedName("use-remix")
    val remixEnabled: Boolean
) : BaseModel() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (useMusicEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (useMusicEnabled) 1 else 0)
        }
        if (duetEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (duetEnabled) 1 else 0)
        }
        // Example: (null, true, false) writes 0, 1, 1, 0, and createFromParcel reads the same four
        // ints back in that order.
        dest.writeInt(if (remixEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicConfig> {
        override fun createFromParcel(parcel: Parcel): MusicConfig {
            val useMusic = if(parcel.readInt()==0) {
                null
            } else {
                parcel.readInt() != 0
            }
            val duet =if(parcel.readInt()==0) {
                null
            } else {
                parcel.readInt() != 0
            }
            // No presence flag is read here because writeToParcel writes none for remixEnabled,
            // which is non-null.
            val useRemix = parcel.readInt() != 0
            return MusicConfig(useMusic, duet, useRemix)
        }

        override fun newArray(size: Int): Array<MusicConfig?> {
            return arrayOfNulls(size)
        }
    }

}
