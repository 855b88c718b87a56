/*
 * Builds and parcels the real-time message that asks for a stream to be killed, wrapping a
 * KillStreamRtmData target in the common envelope. Messages built in code default to a random UUID
 * id, the current time in milliseconds and type "ks". createFromLiveSpec fills the sender fields
 * from a LiveSpec. The parcel layout follows GiftRtm's: strings directly, role and timestamp
 * behind int flags, and the unflagged payload in the middle.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.google.gson.annotations.SerializedName
import java.util.UUID

data class KillStreamCommentRtm(@SerializedName("cb_uid") override val cbUid: String?,
                                @SerializedName("cb_role") override val cbRole: Int?,
                                @SerializedName("data") override val data: KillStreamRtmData,
                                @SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
                                @SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
                                @SerializedName("ty") override val ty: String? = "ks") : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.cbUid)
        if (this.cbRole == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.cbRole)
        }
        data.writeToParcel(dest, flags)
        dest.writeString(this.id)
        if (this.ts == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.ts!!)
        }
        dest.writeString(this.ty)
    }

    companion object {
        // Sender id and role come from the live spec; id, timestamp and type use their defaults.
        fun createFromLiveSpec(liveSpec: LiveSpec?, data: KillStreamRtmData): KillStreamCommentRtm {
            // A null liveSpec yields null cbUid and null cbRole. Otherwise the role is the enum
            // ordinal, so reordering that enum's constants changes the number written.
            return KillStreamCommentRtm(liveSpec?.userId, liveSpec?.clientRole?.ordinal, data)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<KillStreamCommentRtm> {
            override fun createFromParcel(parcel: Parcel): KillStreamCommentRtm {
                // All six values are passed explicitly, so the constructor defaults never apply
                // here. A null id or ts read from the parcel stays null rather than getting a
                // fresh UUID or time.
                return KillStreamCommentRtm(parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        KillStreamRtmData.CREATOR.createFromParcel(parcel), parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString());
            }

            override fun newArray(size: Int): Array<KillStreamCommentRtm?> {
                return arrayOfNulls<KillStreamCommentRtm>(size);
            }
        }

    }
}
