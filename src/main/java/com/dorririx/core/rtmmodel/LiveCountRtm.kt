/*
 * Defines a live-count message whose payload is a LiveCountRtmData, with the same envelope fields,
 * equality and Parcel layout as LiveActionRtm; the type tag defaults to "lc". Instances come from
 * the create factory, which fills the sender fields from a LiveSpec and defaults the rest, or from
 * createFromParcel, which restores every field in the order writeToParcel wrote it.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import java.util.UUID

class LiveCountRtm(
        @com.google.gson.annotations.SerializedName("cb_uid") override val cbUid: String?,
        @com.google.gson.annotations.SerializedName("cb_role") override val cbRole: Int?,
        @com.google.gson.annotations.SerializedName("data") override val data: LiveCountRtmData,
        @com.google.gson.annotations.SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
        @com.google.gson.annotations.SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
        @com.google.gson.annotations.SerializedName("ty") override val ty: String? = "lc"
) : RtmMessage() {

    companion object CREATOR : Parcelable.Creator<LiveCountRtm> {
        /**
         * cbRole stores the enum ordinal of clientRole, so the number depends on that enum's
         * declaration order. id, ts and ty take their defaults, which gives each call a new UUID
         * and timestamp.
         */
        fun create(liveSpec: LiveSpec, data: LiveCountRtmData): LiveCountRtm {
            return LiveCountRtm(liveSpec.userId, liveSpec.clientRole.ordinal, data)
        }

        override fun createFromParcel(parcel: Parcel): LiveCountRtm {
            return LiveCountRtm(
                    parcel.readString(),
                    parcel.readInt().let { if (it==0) null else parcel.readInt()},
                    LiveCountRtmData.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt().let { if (it==0) null else parcel.readLong()},
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveCountRtm?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Two messages are equal only if all six fields match, including id and ts. Messages created
     * separately with identical counts therefore differ through their generated ids.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveCountRtm) return false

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
        return "LiveCountRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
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
        data.writeToParcel(parcel, flags)
        parcel.writeString(id)
        if (ts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(ty)
    }
}
