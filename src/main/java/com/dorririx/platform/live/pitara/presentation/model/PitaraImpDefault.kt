/*
 * Plain Pitara variant carrying only the four shared properties, parsed by Gson and moved through
 * a Parcel. Its layout matches the leading part of CoinPitara and CouponPitara: type and id as
 * strings, then delay and duration as flagged Longs. Its CREATOR reads them back in that order,
 * and it declares no equals, hashCode or toString of its own.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PitaraImpDefault(
    @field:SerializedName("ty")
    override val ty: String?,

    @field:SerializedName("pid")
    override val id: String?,

    @field:SerializedName("delayMs")
    override val delayMs: Long?,

    @field:SerializedName("durationMs")
    override val durationMs: Long?,
) : Pitara() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PitaraImpDefault> = object : Parcelable.Creator<PitaraImpDefault> {
            override fun createFromParcel(parcel: Parcel): PitaraImpDefault {
                // Each 0 flag leaves its Long null without reading a value. For example, 1, 300, 0
                // gives delayMs 300 and durationMs null.
                return PitaraImpDefault(
                    ty = parcel.readString(),
                    id = parcel.readString(),
                    delayMs = if (parcel.readInt() == 0) null else parcel.readLong(),
                    durationMs = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<PitaraImpDefault?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ty)
        parcel.writeString(id)
        // Writes the flag 1 and then the Long when it is present, and only 0 when it is absent,
        // which is the form createFromParcel expects.
        parcel.apply {
            delayMs?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }

        parcel.apply {
            durationMs?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }
    }
}
