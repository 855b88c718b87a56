/*
 * Models a response message of type "amars" with the same envelope as the report and request
 * messages: uid, role, payload, a random UUID id, a millisecond timestamp and a type tag. Gson
 * maps fields by their SerializedName keys. writeToParcel and ParcelCreator.createFromParcel share
 * a fixed field order with 0/1 flags before nullable numbers. fromLiveSpec fills the sender from a
 * LiveSpec and leaves id, ts and type at their defaults.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.google.gson.annotations.SerializedName
import java.util.UUID

class AmaResponseRtm constructor(
    @SerializedName("cb_uid") override val cbUid: String?,
    @SerializedName("cb_role") override val cbRole: Int?,
    @SerializedName("data") override val data: AmaResponseRtmData,
    @SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
    @SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
    @SerializedName("ty") override val ty: String? = "amars"
) : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Checks every field, including id and ts, so two responses built separately with defaults
     * differ because their UUIDs differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmaResponseRtm) return false

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false

        return true
    }

    /**
     * Same multiply-by-31 fold in equals' field order, null as 0, keeping equal objects' hashes
     * equal.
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

    override fun toString(): String =
        "AmaResponseRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"

    /**
     * Writes uid, cbRole flag and value, payload, id, ts flag and value, then type.
     * createFromParcel depends on this exact sequence, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(cbUid)
        if (cbRole == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(cbRole)
        }
        data.writeToParcel(out, flags)
        writeString(id)
        if (ts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(ts!!)
        }
        writeString(ty)
    }

    companion object Factory {
        /**
         * JvmField puts CREATOR on AmaResponseRtm as a static field, where Android's Parcelable
         * lookup finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AmaResponseRtm> = ParcelCreator()

        /**
         * cbRole is the ordinal of liveSpec.clientRole, so the sent number depends on that enum's
         * declaration order.
         */
        fun fromLiveSpec(liveSpec: LiveSpec, data: AmaResponseRtmData) =
            AmaResponseRtm(liveSpec.userId, liveSpec.clientRole.ordinal, data)
    }

    class ParcelCreator : Parcelable.Creator<AmaResponseRtm> {
        /**
         * Named arguments are evaluated in the written order, which matches the write order. A 0
         * flag yields null and skips the value.
         */
        override fun createFromParcel(parcel: Parcel): AmaResponseRtm = AmaResponseRtm(
            cbUid = parcel.readString(),
            cbRole = with(parcel) { if (readInt() == 0) null else readInt() },
            data = AmaResponseRtmData.createFromParcel(parcel),
            id = parcel.readString(),
            ts = with(parcel) { if (readInt() == 0) null else readLong() },
            ty = parcel.readString()
        )

        /**
         * Returns a nulls-only array of the requested size, which Parcel uses when reading arrays
         * of this type.
         */
        override fun newArray(size: Int): Array<AmaResponseRtm?> = arrayOfNulls(size)
    }
}
