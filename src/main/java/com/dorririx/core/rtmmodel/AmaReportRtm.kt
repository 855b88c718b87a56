/*
 * Models a report message of type "amarp": sender uid, sender role, a payload, and an id,
 * timestamp and type tag. Unless callers pass them, the id is a random UUID, the timestamp is the
 * current time in milliseconds and the type is "amarp". Gson maps each property to its short JSON
 * key through SerializedName. The Parcelable members let the message pass through an Android
 * Parcel: writeToParcel and ParcelCreator.createFromParcel must handle fields in the same order,
 * and each nullable number is preceded by a 0/1 presence flag. fromLiveSpec builds a message from
 * a LiveSpec.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.google.gson.annotations.SerializedName
import java.util.UUID

class AmaReportRtm constructor(
    @SerializedName("cb_uid") override val cbUid: String?,
    @SerializedName("cb_role") override val cbRole: Int?,
    @SerializedName("data") override val data: AmaReportRtmData,
    @SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
    @SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
    @SerializedName("ty") override val ty: String? = "amarp"
) : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All six fields take part, id and ts included. Two messages built separately with default
     * arguments get different UUIDs, so they are not equal even when uid, role and payload match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmaReportRtm) return false

        if (cbUid != other.cbUid) return false
        if (cbRole != other.cbRole) return false
        if (data != other.data) return false
        if (id != other.id) return false
        if (ts != other.ts) return false
        if (ty != other.ty) return false

        return true
    }

    /**
     * Folds the field hashes in the same order equals checks them, multiplying by 31 each step and
     * counting null as 0, so equal messages always hash equal.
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
        "AmaReportRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"

    /**
     * The order of writes here is the parcel layout: uid, cbRole flag and value, payload, id, ts
     * flag and value, then type. For example, cbRole null and ts 1000 writes uid, 0, payload, id,
     * 1, 1000L, type. Any change must be mirrored in createFromParcel.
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
            // ts is a var, so Kotlin cannot smart-cast it after the null check above, and !! is
            // used instead.
            writeLong(ts!!)
        }
        writeString(ty)
    }

    companion object Factory {
        /**
         * JvmField exposes CREATOR as a static field of AmaReportRtm, which is where Android's
         * Parcelable lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AmaReportRtm> = ParcelCreator()

        /**
         * The role is sent as the enum ordinal, so reordering clientRole's constants changes the
         * number sent; id, ts and ty take their defaults.
         */
        fun fromLiveSpec(liveSpec: LiveSpec, data: AmaReportRtmData) =
            AmaReportRtm(liveSpec.userId, liveSpec.clientRole.ordinal, data)
    }

    class ParcelCreator : Parcelable.Creator<AmaReportRtm> {
        /**
         * Arguments run in the written order, which matches writeToParcel. A flag of 0 gives null
         * and reads nothing more; any other flag reads the value that follows.
         */
        override fun createFromParcel(parcel: Parcel): AmaReportRtm = AmaReportRtm(
            cbUid = parcel.readString(),
            cbRole = with(parcel) { if (readInt() == 0) null else readInt() },
            data = AmaReportRtmData.createFromParcel(parcel),
            id = parcel.readString(),
            ts = with(parcel) { if (readInt() == 0) null else readLong() },
            ty = parcel.readString()
        )

        override fun newArray(size: Int): Array<AmaReportRtm?> = arrayOfNulls(size)
    }
}
