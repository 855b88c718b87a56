/*
 * Request body holding the list of TransactionDetails sent to the refund call, parcelled by hand.
 * writeToParcel writes the count and then each entry, and BodyCreator reads the count and rebuilds
 * that many entries in order, so both sides must change together.
 */
package com.dorririx.creation.features.liveStream.ama.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RewardsRefundRequestBody(val refunds: List<TransactionDetails>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardsRefundRequestBody> = BodyCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many entries to read; an empty list
        // writes only 0.
        parcel.writeInt(refunds.size)
        refunds.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class BodyCreator : Parcelable.Creator<RewardsRefundRequestBody> {
        override fun createFromParcel(parcel: Parcel): RewardsRefundRequestBody {
            val size = parcel.readInt()
            val refunds = ArrayList<TransactionDetails>(size)
            for (i in 0 until size) {
                refunds.add(TransactionDetails.CREATOR.createFromParcel(parcel))
            }
            return RewardsRefundRequestBody(refunds)
        }

        override fun newArray(size: Int): Array<RewardsRefundRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}
