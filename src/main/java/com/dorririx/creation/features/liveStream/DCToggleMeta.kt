/*
 * Carries one integer, sct, read from JSON key sct and defaulting to the ordinal of
 * ViewScaleType.CROP, and writes it to a Parcel as a single int.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DCToggleMeta(
    @Json(name = "sct")
    val sct: Int = ViewScaleType.CROP.ordinal
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sct)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DCToggleMeta> {
        override fun createFromParcel(parcel: Parcel): DCToggleMeta {
            // Reads the single int that writeToParcel wrote, so the two must change together.
            return DCToggleMeta(parcel.readInt())
        }

        override fun newArray(size: Int): Array<DCToggleMeta?> {
            return arrayOfNulls(size)
        }
    }
}
