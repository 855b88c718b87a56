/*
 * Models a dynamic live-refresh real-time message with the same Gson keys and parcel layout as the
 * other RtmMessage types here. Unlike DeleteCommentRtm it has no defaults and no request override,
 * so callers supply id, ts and ty. The parcel holds cbUid, a flag and cbRole, the
 * DynamicLiveRefreshRtmData payload, id, a flag and ts, then ty.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DynamicLiveRefreshRTM(
        @field:SerializedName("cb_uid") override val cbUid: String?,
        @field:SerializedName("cb_role") override val cbRole: Int?,
        @field:SerializedName("data") override val data: DynamicLiveRefreshRtmData,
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
        val CREATOR: Parcelable.Creator<DynamicLiveRefreshRTM> = object : Parcelable.Creator<DynamicLiveRefreshRTM> {
            override fun createFromParcel(parcel: Parcel): DynamicLiveRefreshRTM {
                // Reads in write order. Kotlin evaluates arguments left to right, so each flag is
                // read just before its value; for example, a 0 flag for cbRole consumes one int
                // and passes null.
                return DynamicLiveRefreshRTM(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcelableCreator<DynamicLiveRefreshRtmData>().createFromParcel(parcel),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<DynamicLiveRefreshRTM>(size)
        }
    }
}
