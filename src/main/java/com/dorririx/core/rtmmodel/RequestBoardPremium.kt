/*
 * Holds a request board's premium settings, an enable flag and a vote cost, read from JSON through
 * the Gson names ebl and cpv and passed between Android components as a Parcelable.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dorririx.common.gson.BaseModel

@Keep
data class RequestBoardPremium(
        @com.google.gson.annotations.SerializedName("ebl")
        val enable: Boolean?,
        @com.google.gson.annotations.SerializedName("cpv")
        val voteCost: Int?
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable field is written as a presence int, 0 for null and 1 otherwise, followed
        // by its value only when present; booleans travel as 1 or 0.
        if (enable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (enable) 1 else 0)
        }
        if (voteCost == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(voteCost)
        }
    }

    class PremiumParcelCreator : Parcelable.Creator<RequestBoardPremium> {
        override fun createFromParcel(parcel: Parcel): RequestBoardPremium {
            // Kotlin evaluates the arguments left to right, so the reads follow the write order: a
            // presence int, then the value only if that int was nonzero.
            return RequestBoardPremium(if (parcel.readInt() == 0) null else parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<RequestBoardPremium?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardPremium> = PremiumParcelCreator()
    }
}
