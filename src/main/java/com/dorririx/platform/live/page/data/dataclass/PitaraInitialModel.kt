/*
 * Holds an initial type string and an initial delay, read by Gson from the initialType and
 * initialDelay keys and written to a Parcel as the string followed by a flagged long. Equality and
 * hashing use both properties; two nulls count as equal, and a null hashes to 0.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

class PitaraInitialModel(
    @SerializedName("initialType")
    val ty: String?,
    @SerializedName("initialDelay")
    val delay: Long?,
) : BaseModel(){

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ty)
        // The 0/1 flag lets createFromParcel tell a missing delay from a delay of 0. delay = 0
        // writes 1 then 0, while null writes only 0.
        if (delay == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(delay)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PitaraInitialModel) return false

        if (ty != other.ty) return false
        if (delay != other.delay) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0
        result = 31 * result + (delay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PitaraInitialModel(ty=$ty, initialDelay=$delay)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PitaraInitialModel> = PitaraInitialModelCreator()
    }

    class PitaraInitialModelCreator : Parcelable.Creator<PitaraInitialModel> {
        override fun createFromParcel(parcel: Parcel): PitaraInitialModel {
            // ty is read first because writeToParcel writes it before the delay flag.
            return PitaraInitialModel(
                parcel.readString(), //ty: String?,
                if (parcel.readInt() == 0) null else parcel.readLong() //delay: Long?,
            )
        }

        override fun newArray(size: Int): Array<PitaraInitialModel?> {
            return arrayOfNulls(size)
        }
    }
}
