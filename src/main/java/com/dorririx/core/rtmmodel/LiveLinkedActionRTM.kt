/*
 * Defines a linked-action message that wraps a LiveLinkedActionRtmData payload with the sender's
 * uid and role, an id, a timestamp and a type tag. Every field must be passed to the constructor
 * because none has a default. data comes last both in the constructor and in the Parcel layout, so
 * writeToParcel and createFromParcel order the fields cbUid, cbRole, id, ts, ty, data.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable

class LiveLinkedActionRTM(
        @com.google.gson.annotations.SerializedName("cb_uid")
        override val cbUid: String?,
        @com.google.gson.annotations.SerializedName("cb_role")
        override val cbRole: Int?,
        @com.google.gson.annotations.SerializedName("id")
        override val id: String?,
        @com.google.gson.annotations.SerializedName("ts")
        override var ts: Long?,
        @com.google.gson.annotations.SerializedName("ty")
        override val ty: String?,
        @com.google.gson.annotations.SerializedName("data")
        override val data: LiveLinkedActionRtmData
) : RtmMessage() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveLinkedActionRTM) return false

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cbUid?.hashCode() ?: 0
        // The role value is added directly, which equals Int.hashCode, with null counting as 0;
        // for example, cbUid null and cbRole 2 give 2 at this step.
        result = 31 * result + (cbRole ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (ts?.hashCode() ?: 0)
        result = 31 * result + (ty?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveLinkedActionRTM(cbUid=$cbUid, cbRole=$cbRole, id=$id, ts=$ts, ty=$ty, data=$data)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cbUid)
        if (cbRole == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(cbRole)
        }
        parcel.writeString(id)
        // ts is a var, so Kotlin cannot smart-cast it after the null check, and the !! supplies
        // the non-null Long.
        if (ts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(ty)
        // The payload is written last, after the type tag, so createFromParcel reads it only after
        // the three strings and the two flagged numbers.
        data.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<LiveLinkedActionRTM> {
        override fun createFromParcel(parcel: Parcel): LiveLinkedActionRTM {
            return LiveLinkedActionRTM(
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readString(),
                    LiveLinkedActionRtmData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<LiveLinkedActionRTM?> {
            return arrayOfNulls(size)
        }
    }
}
