/*
 * Carries the payload for request-board messages: winner and launch flags, an auto-close value and
 * nested board details, under the Gson names wn, acd, lch and rbd. It exposes the details' id as
 * targetId. writeToParcel flattens each nullable field into a presence int followed by its value,
 * and the creator reads the fields back in the same order.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RequestBoardRtmData (
        @com.google.gson.annotations.SerializedName("wn")
        val winner : Boolean?,
        @com.google.gson.annotations.SerializedName("acd")
        val autoClose: Long?,
        @com.google.gson.annotations.SerializedName("lch")
        val launch: Boolean?,
        @com.google.gson.annotations.SerializedName("rbd")
        val requestBoardDetails: RequestBoardDetails?
) : BaseRtmData(), TargetedRtm {
    /**
     * Null whenever requestBoardDetails is null; otherwise it is the details' id.
     */
    override val targetId: String?
        get() = requestBoardDetails?.id

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (winner == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (winner) 1 else 0)
        }
        if (autoClose == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // autoClose is written with writeLong, so createFromParcel must read it with readLong.
            // Any change to the field order or width here has to be mirrored there.
            out.writeLong(autoClose)
        }
        if (launch == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (launch) 1 else 0)
        }
        if (requestBoardDetails == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The details write straight into the same parcel after the presence int.
            // RequestBoardDetails.CREATOR must consume exactly what was written, or any field
            // placed after this one would be misread.
            requestBoardDetails.writeToParcel(out, flags)
        }
    }

    class RtmDataParcelCreator : Parcelable.Creator<RequestBoardRtmData> {
        override fun createFromParcel(parcel: Parcel): RequestBoardRtmData {
            return RequestBoardRtmData(if (parcel.readInt() == 0) null else parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readLong(), if (parcel.readInt() == 0) null else parcel.readInt() != 0, if (parcel.readInt() == 0) null else RequestBoardDetails.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RequestBoardRtmData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardRtmData> = RtmDataParcelCreator()
    }
}
