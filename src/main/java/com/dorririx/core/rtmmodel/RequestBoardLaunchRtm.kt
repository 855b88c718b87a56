/*
 * Builds a board trigger message with a sender uid, a role and a payload, serialized by Gson and
 * passed as a Parcelable. Constructing it without ty, id or ts fills in "rb_trigger", a fresh
 * random UUID and the current time in milliseconds. createFromParcel passes all six values
 * explicitly. As a result, a rebuilt message keeps the id and ts that were written, including
 * null, instead of getting new defaults.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class RequestBoardLaunchRtm(
    @SerializedName("cb_uid") override val cbUid: String?,
    @SerializedName("cb_role") override val cbRole: Int?,
    @SerializedName("data") override val data: RequestBoardRtmData,
    @SerializedName("ty") override val ty: String? = "rb_trigger",
    @SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
    @SerializedName("ts") override var ts: Long? = System.currentTimeMillis()
) : RtmMessage() {
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestBoardLaunchRtm> {
            override fun createFromParcel(parcel: Parcel) = RequestBoardLaunchRtm(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                RequestBoardRtmData.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )


            override fun newArray(size: Int): Array<RequestBoardLaunchRtm?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        parcel.writeString(cbUid)
        val cbRole = this.cbRole
        if(cbRole == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cbRole)
        }
        data.writeToParcel(parcel, parcelableFlags)
        parcel.writeString(ty)
        parcel.writeString(id)
        // ts is a var, so it is copied to a local before the null check, since the compiler can
        // smart-cast only the local to Long.
        val ts = this.ts
        if(ts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(ts)
        }
    }
}
