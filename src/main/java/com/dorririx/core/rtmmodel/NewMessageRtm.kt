/*
 * Describes a real-time message of type "nm" that carries a NewMessageRtmData payload with the
 * sender's uid and role, an id and a timestamp; Gson maps each property to its short JSON key. The
 * id and ts default to a random UUID and the current time, so each newly built message gets its
 * own identity. The message also flattens into an Android Parcel and is rebuilt from one through
 * the CREATOR companion, which hands the payload to NewMessageRtmData's own parcel code.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.UUID

class NewMessageRtm(
        @SerializedName("cb_uid")
        override val cbUid: String?,

        @SerializedName("cb_role")
        override val cbRole: Int?,

        @SerializedName("data")
        override val data: NewMessageRtmData,

        @SerializedName("id")
        override val id: String? = UUID.randomUUID().toString(),

        @SerializedName("ts")
        override var ts: Long? = System.currentTimeMillis(),

        @SerializedName("ty")
        override val ty: String? = "nm"

) : RtmMessage() {

    override val defaultModerationStatus: String? get() = "nm"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NewMessageRtm

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier. Because ts is a var and part of the hash,
     * changing it after the object is stored in a hash-based collection changes its hash.
     */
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
        return "NewMessageRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
    }

    /**
     * Each nullable Int or Long is preceded by a presence flag: 0 for null, or 1 followed by the
     * value. A null cbRole writes just 0, while a cbRole of 2 writes 1 and then 2.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cbUid)
        if (cbRole == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cbRole)
        }
        data.writeToParcel(parcel, flags)
        parcel.writeString(id)
        if (ts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewMessageRtm> {
        override fun createFromParcel(parcel: Parcel): NewMessageRtm {
            return NewMessageRtm(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    NewMessageRtmData.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NewMessageRtm?> {
            return arrayOfNulls(size)
        }
    }

}
