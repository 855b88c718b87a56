/*
 * Models a follow-action real-time message with the same fields, Gson keys and flag-prefixed
 * parcel layout as the other RtmMessage types here, and callers supply id, ts and ty. The payload
 * is read through FollowActionRtmData.CREATOR, so that creator must consume exactly the bytes
 * data.writeToParcel writes, or every later field shifts.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FollowActionRtm(
        @field:SerializedName("cb_uid") override val cbUid: String?,
        @field:SerializedName("cb_role") override val cbRole: Int?,
        @field:SerializedName("data") override val data: FollowActionRtmData,
        @field:SerializedName("id") override val id: String?,
        @field:SerializedName("ts") override var ts: Long?,
        @field:SerializedName("ty") override val ty: String?
): RtmMessage() {
    override fun describeContents()  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(cbUid)
        if (cbRole == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(cbRole)
        }
        data.writeToParcel(this, flags)
        writeString(id)
        if (ts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(ts!!)
        }
        writeString(ty)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FollowActionRtm> = object : Parcelable.Creator<FollowActionRtm> {
            // Argument order mirrors writeToParcel. A ts flag of 1 reads a long, so a null ts,
            // written as a 0 flag, comes back as null.
            override fun createFromParcel(parcel: Parcel): FollowActionRtm {
                return FollowActionRtm(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        FollowActionRtmData.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<FollowActionRtm>(size)
        }
    }
}
