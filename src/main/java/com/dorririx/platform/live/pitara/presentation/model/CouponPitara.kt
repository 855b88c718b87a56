/*
 * Holds a coupon-type Pitara entry parsed by Gson, with a discount text, a list of terms lines and
 * an initial title, and round-trips it through a Parcel. The parcel layout starts like
 * CoinPitara's, with type, id and the flagged delay and duration. It then adds two strings and a
 * string list that need no flags, because the Parcel string calls encode null themselves. equals,
 * hashCode and toString cover all seven properties.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * "pid" fills id. The other JSON keys match their property names.
 */
class CouponPitara(
    @field:SerializedName("ty")
    override val ty: String?,

    @field:SerializedName("pid")
    override val id: String?,

    @field:SerializedName("delayMs")
    override val delayMs: Long?,

    @field:SerializedName("durationMs")
    override val durationMs: Long?,

    @field:SerializedName("maxDiscount")
    val maxDiscount: String?,

    @field:SerializedName("tnc")
    val tnc: List<String>?,

    @field:SerializedName("initialTitle")
    val initialTitle: String?,
) : Pitara() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponPitara> = object : Parcelable.Creator<CouponPitara> {
            override fun createFromParcel(parcel: Parcel): CouponPitara {
                // Reads back in writeToParcel's order. Reading the Longs before maxDiscount only
                // works because the write side puts the flagged pairs in the same place.
                return CouponPitara(
                    ty = parcel.readString(),
                    id = parcel.readString(),
                    delayMs = if (parcel.readInt() == 0) null else parcel.readLong(),
                    durationMs = if (parcel.readInt() == 0) null else parcel.readLong(),
                    maxDiscount = parcel.readString(),
                    tnc = parcel.createStringArrayList(),
                    initialTitle = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CouponPitara?> {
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

        // No presence flags are written from here on, because writeString and writeStringList mark
        // a null value within their own encoding.
        parcel.writeString(maxDiscount)
        parcel.writeStringList(tnc)
        parcel.writeString(initialTitle)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CouponPitara) return false

        if (ty != other.ty) return false

        if (id != other.id) return false

        if (delayMs != other.delayMs) return false

        if (durationMs != other.durationMs) return false

        if (maxDiscount != other.maxDiscount) return false

        // tnc uses list equality, so two different lists holding the same strings in the same
        // order count as equal.
        if (tnc != other.tnc) return false

        if (initialTitle != other.initialTitle) return false

        return true
    }

    /**
     * Uses the same 31-based fold as the other models, with tnc contributing its list hash, or 0
     * when it is null.
     */
    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0

        result = 31 * result + (id?.hashCode() ?: 0)

        result = 31 * result + (delayMs?.hashCode() ?: 0)

        result = 31 * result + (durationMs?.hashCode() ?: 0)

        result = 31 * result + (maxDiscount?.hashCode() ?: 0)

        result = 31 * result + (tnc?.hashCode() ?: 0)

        result = 31 * result + (initialTitle?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "CouponPitara(ty=$ty, id=$id, delayMs=$delayMs, durationMs=$durationMs, maxDiscount=$maxDiscount, tnc=$tnc, initialTitle=$initialTitle)"
    }
}
