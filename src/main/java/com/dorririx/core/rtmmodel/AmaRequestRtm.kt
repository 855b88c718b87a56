/*
 * Models a request message of type "amarq" with the same envelope as the report message: uid,
 * role, payload, a random UUID id, a millisecond timestamp and a type tag. It has no LiveSpec
 * factory, and it reports "nm" as its default moderation status. Gson uses the SerializedName
 * keys, and the parcel methods write and read the same sequence of fields with 0/1 flags before
 * nullable numbers.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.UUID

class AmaRequestRtm constructor(
    @SerializedName("cb_uid") override val cbUid: String?,
    @SerializedName("cb_role") override val cbRole: Int?,
    @SerializedName("data") override val data: AmaRequestRtmData,
    @SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
    @SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
    @SerializedName("ty") override val ty: String? = "amarq"
) : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every field, including the generated id and timestamp, so only copies of the same
     * message compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmaRequestRtm) return false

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

    override fun toString(): String = "AmaRequestRtm(cbUid=$cbUid, cbRole=$cbRole, data=$data, id=$id, ts=$ts, ty=$ty)"

    /**
     * The layout matches the other message types. The payload writes its own presence flags for
     * its nested objects, so this method writes none for it.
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
            // ts is a mutable property, so the null check does not smart-cast it and !! is needed.
            writeLong(ts!!)
        }
        writeString(ty)
    }

    companion object Factory {
        @JvmField
        val CREATOR: Parcelable.Creator<AmaRequestRtm> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<AmaRequestRtm> {
        /**
         * Reads in exactly the order writeToParcel wrote, and consumes a flag before each nullable
         * number.
         */
        override fun createFromParcel(parcel: Parcel): AmaRequestRtm = AmaRequestRtm(
                cbUid = parcel.readString(),
                cbRole = with(parcel) { if (readInt() == 0) null else readInt() },
                data = AmaRequestRtmData.createFromParcel(parcel),
                id = parcel.readString(),
                ts = with(parcel) { if (readInt() == 0) null else readLong()},
                ty = parcel.readString()
        )

        override fun newArray(size: Int): Array<AmaRequestRtm?> = arrayOfNulls(size)
    }

    /**
     * A computed getter that always returns "nm". It has no backing field, so writeToParcel
     * neither writes nor restores it.
     */
    override val defaultModerationStatus: String? get() = "nm"
}
