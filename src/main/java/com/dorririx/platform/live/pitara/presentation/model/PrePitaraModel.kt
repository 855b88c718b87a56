/*
 * Holds a title, a maximum discount and a duration for passing between components as a Parcelable.
 * randomId defaults to a new UUID when not supplied. writeToParcel and createFromParcel mirror
 * each other field by field, and durationMs is written as an int presence flag before its long.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class PrePitaraModel(
    val title: String?,
    val maxDiscount: String?,
    val durationMs: Long?,
    val randomId: String = UUID.randomUUID().toString(),
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(maxDiscount)
        // Nullable long is written as a presence flag followed by the value
        if (durationMs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(durationMs)
        }
        // randomId is non-null, so a string is always written here for createFromParcel to read
        // last.
        parcel.writeString(randomId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrePitaraModel> =
            object : Parcelable.Creator<PrePitaraModel> {
                override fun createFromParcel(parcel: Parcel) = PrePitaraModel(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()!!
                )

                override fun newArray(size: Int): Array<PrePitaraModel?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
