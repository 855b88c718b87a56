/*
 * Wraps a PollMessageData payload in a real-time message envelope of type "pm" with an id, a
 * timestamp and the sender's uid and role, using Gson's short JSON keys. fromLiveSpec builds one
 * from a LiveSpec and leaves id, ty and ts at their defaults. The CREATOR rebuilds an instance
 * from a Parcel in the same field order that writeToParcel uses.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import java.util.UUID

class PollRtm(
        @SerializedName("id")
        override val id: String? = UUID.randomUUID().toString(),

        @SerializedName("ty")
        override val ty: String? = "pm",

        @SerializedName("ts")
        override var ts: Long? = System.currentTimeMillis(),

        @SerializedName("cb_uid")
        override val cbUid: String?,

        @SerializedName("cb_role")
        override val cbRole: Int?,

        @SerializedName("data")
        override val data: PollMessageData

) : RtmMessage() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PollRtm

        if (id != other.id) return false
        if (ty != other.ty) return false
        if (ts != other.ts) return false
        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Combines the six fields with the 31 multiplier. Because ts is a var and part of the hash,
     * changing it changes the hash.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (ty?.hashCode() ?: 0)
        result = 31 * result + (ts?.hashCode() ?: 0)
        result = 31 * result + (cbUid?.hashCode() ?: 0)
        result = 31 * result + (cbRole?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PollRtm(id=$id, ty=$ty, ts=$ts, cbUid=$cbUid, cbRole=$cbRole, data=$data)"
    }

    /**
     * Writes id, ty, the flagged ts, cbUid, the flagged cbRole and then the payload. This matches
     * the constructor's parameter order, which createFromParcel fills by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ty)
        if (ts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(cbUid)
        if (cbRole == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cbRole)
        }
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PollRtm> {

        /**
         * With a null spec, both cbUid and cbRole are null; otherwise cbRole takes clientRole's
         * ordinal. Each call gets a fresh UUID as id and the current time as ts.
         */
        fun fromLiveSpec(spec: LiveSpec?, data: PollMessageData) = PollRtm(
                cbUid = spec?.userId,
                cbRole = spec?.clientRole?.ordinal,
                data = data
        )

        override fun createFromParcel(parcel: Parcel): PollRtm {
            return PollRtm(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    PollMessageData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PollRtm?> {
            return arrayOfNulls(size)
        }
    }
}
