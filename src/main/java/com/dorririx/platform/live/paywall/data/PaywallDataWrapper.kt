/*
 * Parcels an optional PaywallTransactionData by writing a 0 flag for null, or a 1 flag followed by
 * the nested object's own fields.
 */
package com.dorririx.platform.live.paywall.data

import android.os.Parcel
import android.os.Parcelable

data class PaywallDataWrapper(
    val data: PaywallTransactionData?,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        this.data.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaywallDataWrapper> = PaywallDataWrapperCreator()
    }

    class PaywallDataWrapperCreator : Parcelable.Creator<PaywallDataWrapper> {
        /**
         * Reads the flag and, only when it is non-zero, lets PaywallTransactionData.CREATOR read
         * the nested fields from the same parcel position.
         */
        override fun createFromParcel(parcel: Parcel) = PaywallDataWrapper(
            parcel.readInt()
                .let { if (it == 0) null else PaywallTransactionData.CREATOR.createFromParcel(parcel) },
        )

        override fun newArray(size: Int) = arrayOfNulls<PaywallDataWrapper>(size)
    }
}
