/*
 * Parcels an optional CoinsDeductedData as a 0/1 presence marker, followed only when 1 by the
 * inner object's own fields; the creator and writeToParcel must keep this same order.
 */
package com.dorririx.platform.domain.models

import android.os.Parcel
import android.os.Parcelable

data class CoinDeductionWrapper(val data: CoinsDeductedData?) : Parcelable {
    class ParcelCreator : Parcelable.Creator<CoinDeductionWrapper> {
        /**
         * A marker of 0 gives a wrapper with null data; any other value makes the inner creator
         * read its fields from the current parcel position.
         */
        override fun createFromParcel(parcel: Parcel) =
            CoinDeductionWrapper(
                data = if (parcel.readInt() == 0) null else CoinsDeductedData.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<CoinDeductionWrapper?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when(data) {

            null -> {
                dest.writeInt(0)
            }
            else -> {
                dest.writeInt(1)
                data.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoinDeductionWrapper> = ParcelCreator()
    }
}
