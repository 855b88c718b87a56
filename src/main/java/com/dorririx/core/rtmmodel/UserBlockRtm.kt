/*
 * Wraps a UserBlockRtmData payload, which names a target id, in the same envelope as the other RTM
 * messages. The envelope holds the sender uid and role, an id, a timestamp and a type tag that
 * defaults to "ub". Gson maps the fields by their serialized names. Parcelable support writes them
 * in a fixed order that the Parcel constructor replays. The nullable role and timestamp each go
 * behind a 0/1 flag, so null survives the round trip.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.google.gson.annotations.SerializedName
import java.util.UUID

class UserBlockRtm(
    @SerializedName("cb_uid")
    override val cbUid: String?,
    @SerializedName("cb_role")
    override val cbRole: Int?,
    @SerializedName("data")
    override val data: UserBlockRtmData,
    @SerializedName("id")
    override val id: String? = UUID.randomUUID().toString(),
    @SerializedName("ts")
    override var ts: Long? = System.currentTimeMillis(),
    @SerializedName("ty")
    override val ty: String? = "ub"

) : RtmMessage() {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        UserBlockRtmData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    )

    companion object UserBlockRtmFactory {
        // Unlike the top-fan factory, this one accepts a null live spec. In that case the uid and
        // role are both null, and writeToParcel stores flag 0 for the role.
        fun create(liveSpec: LiveSpec?, data: UserBlockRtmData) =
            UserBlockRtm(
                liveSpec?.userId,
                liveSpec?.clientRole?.ordinal,
                data
            )

        @JvmField
        val CREATOR: Parcelable.Creator<UserBlockRtm?> = object : Parcelable.Creator<UserBlockRtm?> {
            override fun createFromParcel(parcel: Parcel): UserBlockRtm {
                return UserBlockRtm(parcel)
            }

            override fun newArray(size: Int): Array<UserBlockRtm?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Equality covers every field, including the random id and the creation time. Two messages
     * built by create from the same spec and data therefore differ in id and compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBlockRtm) return false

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
        return "UserBlockRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A role of 2 is written as 1 then 2, while a null role is written as a single 0. The
     * timestamp follows the same scheme with a long.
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

}
