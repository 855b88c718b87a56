package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GiftRtm(@SerializedName("cb_uid") private val cbUid: String?,
                   @SerializedName("cb_role") private val cbRole: Int?,
                   @SerializedName("data") private val data: GiftingRtmData,
                   @SerializedName("id") private val id: String?,
                   @SerializedName("ts") private var ts: Long?,
                   @SerializedName("ty") private val ty: String?) : RtmMessage() {

    override fun getCbUid(): String? {
        return cbUid
    }

    override fun getCbRole(): Int? {
        return cbRole
    }

    override fun getData(): GiftingRtmData {
        return data
    }

    override fun getId(): String? {
        return id
    }

    override fun getTs(): Long? {
        return ts
    }

    override fun getTy(): String? {
        return ty
    }

    /**
     * ts is the only mutable field, so a timestamp can be replaced after construction or
     * unparcelling.
     */
    override fun setTs(value: Long?) {
        this.ts = value
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout is cbUid, cbRole, data, id, ts, ty, and createFromParcel reads in that order. cbRole
     * and ts are nullable primitives, so each gets a 0/1 flag first. The strings need none because
     * writeString accepts null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.cbUid)
        if (this.cbRole == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.cbRole)
        }
        // data is non-null, so it is written with no presence flag and always read back.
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
