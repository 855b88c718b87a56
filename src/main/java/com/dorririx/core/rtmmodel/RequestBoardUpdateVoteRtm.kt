/*
 * Defines the RtmMessage for a request-board vote update. When the caller gives none, the type
 * defaults to rb_upvote, the id to a fresh random UUID, and ts to the current time in
 * milliseconds. The parcel form writes cbUid, cbRole, the nested data, ty, id and ts, and the
 * creator reads them in that order.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class RequestBoardUpdateVoteRtm(
        @com.google.gson.annotations.SerializedName("cb_uid") override val cbUid: String?,
        @com.google.gson.annotations.SerializedName("cb_role") override val cbRole: Int?,
        @com.google.gson.annotations.SerializedName("data") override val data: RequestBoardRtmData,
        @com.google.gson.annotations.SerializedName("ty") override val ty: String? = "rb_upvote",
        @com.google.gson.annotations.SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
        @com.google.gson.annotations.SerializedName("ts") override var ts: Long? = System.currentTimeMillis()
) : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cbUid)
        if (cbRole == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(cbRole)
        }
        data.writeToParcel(out, flags)
        out.writeString(ty)
        out.writeString(id)
        // ts is a var, so it is copied into a local to let Kotlin smart-cast it to non-null for
        // writeLong.
        val ts = this.ts
        if (ts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(ts)
        }
    }

    class UpdateVoteRtmParcelCreator : Parcelable.Creator<RequestBoardUpdateVoteRtm> {
        override fun createFromParcel(parcel: Parcel): RequestBoardUpdateVoteRtm {
            // Because ty, id and ts are passed explicitly, an unparceled message keeps its
            // original id and timestamp instead of receiving new defaults. A ts written as absent
            // comes back null.
            return RequestBoardUpdateVoteRtm(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), RequestBoardRtmData.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<RequestBoardUpdateVoteRtm?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardUpdateVoteRtm> = UpdateVoteRtmParcelCreator()
    }
}
