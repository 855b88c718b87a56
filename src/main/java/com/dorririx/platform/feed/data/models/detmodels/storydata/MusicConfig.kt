/*
 * Holds three music options read from JSON. useMusicEnabled and duetEnabled may be null, and
 * remixEnabled is always set. The nullable ones are stored as a presence flag plus a value, while
 * remixEnabled takes a single int.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class MusicConfig(
    @SerializedName("use-music")
    val useMusicEnabled: Boolean?,

    @SerializedName("use-duet")
    val duetEnabled: Boolean?,

    @SerializedName("use-remix")
    val remixEnabled: Boolean
) : BaseModel()
{
    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        if (useMusicEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if(useMusicEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        if (duetEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if(duetEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        // remixEnabled is never null, so it gets no presence flag, and createFromParcel reads
        // exactly one int for it.
        parcel.writeInt(if(remixEnabled) 1 else 0)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicConfig> {
        override fun createFromParcel(parcel: Parcel): MusicConfig
        {
            // A zero flag means the value was null, so no second int is read for this field.
            val hasUseMusic = parcel.readInt()
            val useMusicEnabled : Boolean? = if (hasUseMusic != 0)
                parcel.readInt() != 0
            else
                null

            val hasUseDuet = parcel.readInt()
            val duetEnabled : Boolean? = if (hasUseDuet != 0)
                parcel.readInt() != 0
            else
                null

            val remixEnabled = parcel.readInt() != 0

            return MusicConfig(useMusicEnabled, duetEnabled, remixEnabled)
        }

        override fun newArray(size: Int): Array<MusicConfig?>
        {
            return arrayOfNulls(size)
        }
    }
}
