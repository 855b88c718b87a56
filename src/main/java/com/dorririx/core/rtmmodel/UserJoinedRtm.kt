/*
 * Represents a user-joined message in the shared RTM envelope of sender uid and role, a
 * UserJoinedRtmData payload, id, timestamp and type tag. Unlike the block and top-fan messages, it
 * gives no defaults and has no factory, so the caller, Gson or a Parcel must supply every field.
 * Its Parcel layout matches the other messages: uid, flagged role, nested data, id, flagged
 * timestamp, then type.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserJoinedRtm(
    @SerializedName("cb_uid")
    override val cbUid: String?,
    @SerializedName("cb_role")
    override val cbRole: Int?,
    @SerializedName("data")
    override val data: UserJoinedRtmData,
    @SerializedName("id")
    override val id: String?,
    @SerializedName("ts")
    override var ts: Long?,
    @SerializedName("ty")
    override val ty: String?

) : RtmMessage() {
    /**
     * The data is read by UserJoinedRtmData.CREATOR in the middle of the stream. Any change to
     * that class's parcel format shifts every field read after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        UserJoinedRtmData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserJoinedRtm?> =
            object : Parcelable.Creator<UserJoinedRtm?> {
                override fun createFromParcel(parcel: Parcel): UserJoinedRtm {
                    return UserJoinedRtm(parcel)
                }

                override fun newArray(size: Int): Array<UserJoinedRtm?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserJoinedRtm) return false

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false

        return true
    }

    /**
     * Combines the six fields with the usual 31 multiplier, counting 0 for each null. With every
     * nullable field null, the result is 31 cubed times the data's hash, wrapping on Int overflow.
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
        return "UserJoinedRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
    }

    override fun describeContents(): Int {
        return 0
    }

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
