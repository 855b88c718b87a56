/*
 * Parcels an optional coin total, error message and error flag, with an int presence flag before
 * the Long and the Boolean. Reads must follow the same order: flag, long, string, flag, int.
 */
package com.dorririx.platform.live.paywall.data

import android.os.Parcel
import android.os.Parcelable

data class PaywallTransactionData(
    val totalCoins: Long?,
    val errorMessage: String?,
    val isError: Boolean?,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        this.totalCoins.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        out.writeString(this.errorMessage)
        // Example: isError=false writes 1 then 0; null writes just 0, and the reader returns null.
        this.isError.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt((if (it) 1 else 0))
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaywallTransactionData> = PaywallTransactionDataCreator()
    }

    class PaywallTransactionDataCreator : Parcelable.Creator<PaywallTransactionData> {
        override fun createFromParcel(parcel: Parcel) = PaywallTransactionData(
            parcel.readInt().let { if (it == 0) null else parcel.readLong() },
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else (parcel.readInt() != 0) },
        )

        override fun newArray(size: Int) = arrayOfNulls<PaywallTransactionData>(size)
    }
}
