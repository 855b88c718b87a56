/*
 * Defines a live-action message that carries a LikeActionRtmData payload along with the sender's
 * uid and role, a message id, a timestamp and a type tag. Equality covers all six fields, and the
 * class round-trips through an Android Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order (cbUid, cbRole, data, id, ts, ty), because a Parcel is read
 * back sequentially with no field names.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * When built from Kotlin without id, ts or ty, each instance gets a fresh random UUID, the current
 * time in milliseconds and the tag "la". Because ts is a var and takes part in equals and
 * hashCode, reassigning it changes both results.
 */
class LiveActionRtm(
        @com.google.gson.annotations.SerializedName("cb_uid") override val cbUid: String?,
        @com.google.gson.annotations.SerializedName("cb_role") override val cbRole: Int?,
        @com.google.gson.annotations.SerializedName("data") override val data: LikeActionRtmData,
        @com.google.gson.annotations.SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
        @com.google.gson.annotations.SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
        @com.google.gson.annotations.SerializedName("ty") override val ty: String? = "la"
) : RtmMessage() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveActionRtm) return false

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cbUid?.hashCode() ?: 0
        result = 31 * result + (cbRole?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (ts?.hashCode() ?: 0)
        result = 31 * result + (ty?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveActionRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cbUid)
        // A nullable number is written as a presence flag: 0 for null, or 1 followed by the value,
        // since the primitive writes have no null marker. For example, cbRole 3 writes 1 and then
        // 3.
        if (cbRole == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(cbRole)
        }
        data.writeToParcel(parcel, flags)
        parcel.writeString(id)
        if (ts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(ty)
    }

    companion object CREATOR : Parcelable.Creator<LiveActionRtm> {
        override fun createFromParcel(parcel: Parcel): LiveActionRtm {
            // Every field is passed explicitly, so the unparceled copy keeps the sender's id and
            // ts instead of taking new defaults.
            return LiveActionRtm(
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    LikeActionRtmData.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveActionRtm?> {
            return arrayOfNulls(size)
        }
    }
}
