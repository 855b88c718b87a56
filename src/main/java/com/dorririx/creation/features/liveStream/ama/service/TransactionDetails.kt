/*
 * One refund entry pairing a transaction ID with a user ID, parcelled as two strings in a fixed
 * order.
 */
package com.dorririx.creation.features.liveStream.ama.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TransactionDetails(val transId: String, val userId: String) : Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionDetails> = DetailsCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // transId must be written before userId, matching the read order in DetailsCreator.
        parcel.writeString(transId)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class DetailsCreator : Parcelable.Creator<TransactionDetails> {
        override fun createFromParcel(parcel: Parcel): TransactionDetails {
            // Both reads use !!, so a null string in the parcel throws a NullPointerException.
            return TransactionDetails(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TransactionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
