/*
 * Holds one coin-type Pitara entry that Gson parses from JSON and that is carried between Android
 * components in a Parcel. Gson fills the backing fields by their serialized keys. The companion
 * CREATOR and writeToParcel mirror each other field by field, so any added or reordered field must
 * change in both. Each nullable Long is sent as an int presence flag, followed by the value only
 * when it is present. equals, hashCode and toString cover all five properties.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "pid" fills id and "maxVal" fills maxValue. ty, id, delayMs and durationMs
 * implement the abstract properties of Pitara.
 */
class CoinPitara(
    @field:SerializedName("ty")
    override val ty: String?,

    @field:SerializedName("pid")
    override val id: String?,

    @field:SerializedName("delayMs")
    override val delayMs: Long?,

    @field:SerializedName("durationMs")
    override val durationMs: Long?,

    @field:SerializedName("maxVal")
    val maxValue: Long?,

    ) : Pitara() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoinPitara> = object : Parcelable.Creator<CoinPitara> {
            override fun createFromParcel(parcel: Parcel): CoinPitara {
                // Reads in exactly the order writeToParcel wrote: two strings, then three
                // flag/value pairs, where a 0 flag means no long follows. For example, after the
                // strings, the sequence 1, 500, 0, 1, 100 gives delayMs 500, durationMs null and
                // maxValue 100.
                return CoinPitara(
                    ty = parcel.readString(),
                    id = parcel.readString(),
                    delayMs = if (parcel.readInt() == 0) null else parcel.readLong(),
                    durationMs = if (parcel.readInt() == 0) null else parcel.readLong(),
                    maxValue = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<CoinPitara?> {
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
            // Writes 1 and then the value when it is present, and only 0 when it is null. The
            // reader needs this flag to know whether a long follows.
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

        parcel.apply {
            maxValue?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CoinPitara) return false

        if (ty != other.ty) return false

        if (id != other.id) return false

        if (delayMs != other.delayMs) return false

        if (durationMs != other.durationMs) return false

        if (maxValue != other.maxValue) return false

        return true
    }

    /**
     * Folds the fields together by multiplying by 31 and counts a null as 0, so instances that are
     * equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0

        result = 31 * result + (id?.hashCode() ?: 0)

        result = 31 * result + (delayMs?.hashCode() ?: 0)

        result = 31 * result + (durationMs?.hashCode() ?: 0)

        result = 31 * result + (maxValue?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "CoinPitara(ty=$ty, id=$id, delayMs=$delayMs, durationMs=$durationMs, maxValue=$maxValue)"
    }
}
