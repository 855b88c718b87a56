/*
 * Wraps a gift payload in a real-time message envelope holding the sender id, sender role, message
 * id, timestamp and type, and copies it through a Parcel. writeToParcel fixes the layout and the
 * CREATOR reads it back in the same order. Strings go in directly, and nullable numbers go behind
 * an int presence flag. The gift payload has no flag because its type is non-null.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GiftRtm(@SerializedName("cb_uid") override val cbUid: String?,
                   @SerializedName("cb_role") override val cbRole: Int?,
                   @SerializedName("data") override val data: GiftingRtmData,
                   @SerializedName("id") override val id: String?,
                   @SerializedName("ts") override var ts: Long?,
                   @SerializedName("ty") override val ty: String?) : RtmMessage() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For cbRole = 2 and ts = null, the stream holds cbUid, 1, 2, the payload's data, id, 0 and
     * ty, in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.cbUid)
        if (this.cbRole == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.cbRole)
        }
        this.data.writeToParcel(dest, flags)
        dest.writeString(this.id)
        if (this.ts == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.ts!!)
        }
        dest.writeString(this.ty)
    }

    companion object CREATOR : Parcelable.Creator<GiftRtm> {
        override fun createFromParcel(parcel: Parcel): GiftRtm {
            return GiftRtm(parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    GiftingRtmData.CREATOR.createFromParcel(parcel), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString())
        }

        override fun newArray(size: Int): Array<GiftRtm?> {
            return arrayOfNulls(size)
        }
    }
}
