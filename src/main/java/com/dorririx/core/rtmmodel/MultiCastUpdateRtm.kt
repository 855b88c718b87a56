/*
 * Describes a multicast update message whose six fields map to JSON keys through Gson annotations,
 * and which can be passed through an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order. Each nullable Int or Long goes in as a presence flag
 * plus a value. The nested MultiCastData writes and reads its own layout in the middle of the
 * stream. equals and hashCode compare all six fields.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MultiCastUpdateRtm(
        @SerializedName("cb_uid")
        override val cbUid: String?,
        @SerializedName("cb_role")
        override val cbRole: Int?,
        @SerializedName("data")
        override val data: MultiCastData,
        @SerializedName("id")
        override val id: String?,
        @SerializedName("ts")
        override var ts: Long?,
        @SerializedName("ty")
        override val ty: String?
) : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MultiCastUpdateRtm> = object: Parcelable.Creator<MultiCastUpdateRtm> {
            override fun createFromParcel(parcel: Parcel): MultiCastUpdateRtm {
                // Reads follow writeToParcel's order: cbUid, role flag then role, data, id, ts
                // flag then ts, ty. Reordering any step shifts every later field.
                return MultiCastUpdateRtm(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        MultiCastData.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MultiCastUpdateRtm?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cbUid)
        // A null Int becomes a lone 0. A value becomes 1 followed by the value, so cbRole = 3
        // writes 1, 3.
        if (cbRole == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(cbRole)
        }
        data.writeToParcel(parcel, flags)
        parcel.writeString(id)
        // ts is an overridden var, so the null check does not smart-cast it and the value is
        // unwrapped with !! below.
        if (ts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(ts!!)
        }
        parcel.writeString(ty)
    }

    override fun toString(): String {
        return "MultiCastUpdateRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiCastUpdateRtm) return false

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, and each step multiplies by 31, so equal objects under equals get
        // equal hashes.
        var result = cbUid?.hashCode() ?: 0
        result = 31 * result + (cbRole?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (ts?.hashCode() ?: 0)
        result = 31 * result + (ty?.hashCode() ?: 0)
        return result
    }


}
