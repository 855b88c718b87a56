/*
 * Holds two optional stream flags from JSON. Each flag is parcelled as a presence int, followed by
 * a 0/1 value only when the flag is present.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FeatureFlags(
    @SerializedName("isOBSStream")
    val isOBSStream: Boolean?,

    @SerializedName("isLandscapeMode")
    val isLandscapeMode: Boolean?) : Parcelable {
    /**
     * Reads isOBSStream before isLandscapeMode, matching writeToParcel. For example, isOBSStream
     * true and isLandscapeMode null are written and read back as [1, 1, 0].
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().run boolean@{
            return@boolean if (this == 0) null else parcel.readInt() != 0
        },
        parcel.readInt().run boolean@{
            return@boolean if (this == 0) null else parcel.readInt() != 0
        }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // The value int is skipped when the flag is null, which is what lets the reader take a
        // leading 0 as null rather than false.
        isOBSStream?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }

        isLandscapeMode?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeatureFlags> {
        override fun createFromParcel(parcel: Parcel): FeatureFlags {
            return FeatureFlags(parcel)
        }

        override fun newArray(size: Int): Array<FeatureFlags?> {
            return arrayOfNulls(size)
        }
    }
}
