/*
 * Groups two optional toggle descriptions, one under JSON key av and one under dc, and carries
 * them between Android components as a Parcelable. Writing and reading must agree on order: the av
 * entry comes first, then the dc entry.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToggleModeMeta(
    @Json(name = "av")
    val avToggleMeta: AVToggleMeta?,
    @Json(name = "dc")
    val dcToggleMeta: DCToggleMeta?
) : Parcelable {

    // Each optional value is preceded by an int flag: 0 for null, 1 when the value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (avToggleMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            avToggleMeta.writeToParcel(parcel, flags)
        }
        if (dcToggleMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dcToggleMeta.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ToggleModeMeta> {
        override fun createFromParcel(parcel: Parcel): ToggleModeMeta {
            // Each readInt takes the flag written before its value, so the first check is for av
            // and the second for dc. For example, if only dc is present, the parcel holds 0, then
            // 1, then dc's data.
            return ToggleModeMeta(
                if (parcel.readInt() == 0) null else AVToggleMeta.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) DCToggleMeta.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ToggleModeMeta?> {
            return arrayOfNulls(size)
        }
    }
}
