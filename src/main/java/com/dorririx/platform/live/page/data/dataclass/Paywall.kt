/*
 * Carries paywall details for a live page: a coin count, a transaction id and a free watch time.
 * Gson parses them from JSON, and they travel between components in a Parcel. Each nullable number
 * is written as a presence flag followed by its value, and PaywallCreator reads the three fields
 * back in the same order. transactionId is private yet still takes part in equality, hashing,
 * toString and the parcel.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

class Paywall(
    @SerializedName("coinsRequired")
    val coinsRequired: Int?,

    @SerializedName("transactionId")
    private val transactionId: String?,

    @SerializedName("freeWatchTime")
    val freeWatchTime: Long?
): BaseModel() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // coinsRequired = 50 writes 1 then 50, and null writes only 0, so the reader takes one int
        // when the value is absent and two when it is present.
        if (coinsRequired == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(coinsRequired!!)
        }
        dest.writeString(transactionId)

        if (freeWatchTime == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(freeWatchTime!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Paywall) return false

        if (coinsRequired != other.coinsRequired) return false
        if (transactionId != other.transactionId) return false
        if (freeWatchTime != other.freeWatchTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coinsRequired?.hashCode() ?: 0
        result = 31 * result + (transactionId?.hashCode() ?: 0)
        result = 31 * result + (freeWatchTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Paywall(coinsRequired=$coinsRequired, transactionId=$transactionId, freeWatchTime=$freeWatchTime)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Paywall> =
            PaywallCreator()
    }

    class PaywallCreator : Parcelable.Creator<Paywall> {
        override fun createFromParcel(parcel: Parcel): Paywall {
            // The third argument tests the flag with != 0 rather than == 0. Both forms read a long
            // only when writeToParcel wrote one.
            return Paywall(
                if (parcel.readInt() == 0) null else parcel.readInt(), //coinsRequired: Int?,
                parcel.readString(), //transactionId: String?,
                if (parcel.readInt() != 0) parcel.readLong() else null //freeWatchTime: Long?
            )
        }

        override fun newArray(size: Int): Array<Paywall?> {
            return arrayOfNulls(size)
        }
    }
}
