/*
 * Holds an optional enable flag and an optional vote cost, and moves them through an Android
 * Parcel. writeToParcel writes each field as a presence int (0 for null, 1 for present) followed
 * by the value only when present. RbPremiumCreator reads that same sequence back, so both sides
 * must keep the same field order.
 */
package com.dorririx.core.rtmmodel.request_board

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class RbPremium(
    val enable: Boolean?,
    val voteCost: Int?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (enable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enable) 1 else 0)
        }
        if (voteCost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(voteCost)
        }
    }

    class RbPremiumCreator : Parcelable.Creator<RbPremium> {
        override fun newArray(size: Int): Array<RbPremium?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): RbPremium {
            // Kotlin evaluates arguments left to right, so each presence flag is read before its
            // value; enable=false, voteCost=null writes 1,0,0 and reads back as false, null.
            return RbPremium(
                if (source.readInt() == 0) null else source.readInt() != 0,
                if (source.readInt() == 0) null else source.readInt()
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RbPremium> = RbPremiumCreator()
    }
}
