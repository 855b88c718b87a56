/*
 * Models one outgoing message that carries a TopFanRtmData payload. Around the payload sit the
 * sender's uid and role, a message id, a timestamp and a type tag that defaults to "tf". The Gson
 * names on the fields set its JSON keys, and the same object can pass between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must agree field for field: each
 * nullable number is preceded by a 0/1 presence flag, and the nested data sits between the role
 * and the id.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.google.gson.annotations.SerializedName
import java.util.UUID

class TopFanRtm(
    @SerializedName("cb_uid")
    override val cbUid: String?,
    @SerializedName("cb_role")
    override val cbRole: Int?,
    @SerializedName("data")
    override val data: TopFanRtmData,
    @SerializedName("id")
    override val id: String? = UUID.randomUUID().toString(),
    @SerializedName("ts")
    override var ts: Long? = System.currentTimeMillis(),
    @SerializedName("ty")
    override val ty: String? = "tf"

) : RtmMessage() {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. The role and the timestamp
     * each sit behind a flag, so a stored flag of 0 yields null without reading a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        TopFanRtmData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    )

    companion object TopFanRtmFactory {
        // Fills the uid and role from the live spec, with the role as its enum ordinal. It leaves
        // id, ts and ty to their defaults, so each call gets a fresh random id and the current
        // time.
        fun create(liveSpec: LiveSpec, data: TopFanRtmData) =
            TopFanRtm(liveSpec.userId, liveSpec.clientRole.ordinal, data)

        @JvmField
        val CREATOR: Parcelable.Creator<TopFanRtm?> = object : Parcelable.Creator<TopFanRtm?> {
            override fun createFromParcel(parcel: Parcel): TopFanRtm {
                return TopFanRtm(parcel)
            }

            override fun newArray(size: Int): Array<TopFanRtm?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopFanRtm) return false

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
        return "TopFanRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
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
