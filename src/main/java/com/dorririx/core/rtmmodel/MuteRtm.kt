/*
 * Builds and carries a mute message for the RTM channel, with a MuteRtmData payload. When omitted,
 * id, ts and ty default to a random UUID, the current time in milliseconds and a fixed type tag.
 * create fills the sender fields from a LiveSpec. Parcelling uses the same flag-prefixed layout
 * and field order in writeToParcel and CREATOR.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import java.util.UUID

class MuteRtm(
        @SerializedName("cb_uid")
        override val cbUid: String?,
        @SerializedName("cb_role")
        override val cbRole: Int?,
        @SerializedName("data")
        override val data: MuteRtmData,
        @SerializedName("id")
        override val id: String? = UUID.randomUUID().toString(),
        @SerializedName("ts")
        override var ts: Long? = System.currentTimeMillis(),
        @SerializedName("ty")
        override val ty: String? = "mcmu"
) : RtmMessage() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MuteRtm> = object : Parcelable.Creator<MuteRtm> {
            override fun createFromParcel(parcel: Parcel): MuteRtm {
                // All six arguments are passed explicitly, so the defaults do not apply. The id
                // and ts from the parcel are kept, even when null.
                return MuteRtm(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        MuteRtmData.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MuteRtm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * cbRole is the ordinal of clientRole, so it depends on that enum's declaration order. id,
         * ts and ty come from the constructor defaults, giving each call a new id and timestamp.
         */
        fun create(liveSpec: LiveSpec, data: MuteRtmData): MuteRtm {
            return MuteRtm(
                    liveSpec.userId,
                    liveSpec.clientRole.ordinal,
                    data
            )
        }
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
        // ts is an overridden var and is not smart-cast, so !! unwraps it after the check.
        if (ts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(ty)
    }

    override fun toString(): String {
        return "MuteRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MuteRtm) return false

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
        result = 31 * result + (data.hashCode() ?: 0)
        // For nullable id and ts this calls Kotlin's Any?.hashCode extension, which gives 0 for
        // null, the same as the elvis form used on the other fields.
        result = 31 * result + id.hashCode()
        result = 31 * result + ts.hashCode()
        result = 31 * result + (ty?.hashCode() ?: 0)
        return result
    }


}
