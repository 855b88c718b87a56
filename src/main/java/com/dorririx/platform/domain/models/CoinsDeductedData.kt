/*
 * Carries a remaining coin count and an error message, both optional, across a Parcel;
 * writeToParcel and the creator agree on the order: marker, optional count, message.
 */
package com.dorririx.platform.domain.models

import android.os.Parcel
import android.os.Parcelable

data class CoinsDeductedData(val coinsRemaining: Int?, val errorMessage: String?) : Parcelable {
    class ParcelCreator : Parcelable.Creator<CoinsDeductedData> {
        /**
         * A marker of 0 means no count follows, so the next read is already the message string.
         */
        override fun createFromParcel(parcel: Parcel) = CoinsDeductedData(
            coinsRemaining = if (parcel.readInt() == 0) null else parcel.readInt(),
            errorMessage = parcel.readString()
        )

        override fun newArray(size: Int): Array<CoinsDeductedData?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // An Int can't be written as null, so a marker goes first: coinsRemaining = 5 writes 1
        // then 5, while null writes only 0.
        when(coinsRemaining) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(coinsRemaining)
            }
        }
        dest.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoinsDeductedData> = ParcelCreator()
    }
}
