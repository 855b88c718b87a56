/*
 * Models a kick message. Gson maps its fields from short JSON keys, and its body is a
 * UserKickedRtmData. writeToParcel and createFromParcel share one fixed layout: cbUid, a flag and
 * value for cbRole, the nested data, id, a flag and value for ts, then ty.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserKickedRtm(
        @SerializedName("cb_uid") override val cbUid: String?,
        @SerializedName("cb_role") override val cbRole: Int?,
        @SerializedName("data") override val data: UserKickedRtmData,
        @SerializedName("id") override val id: String?,
        @SerializedName("ts") override var ts: Long?,
        @SerializedName("ty") override val ty: String?) : RtmMessage() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserKickedRtm> {
            override fun createFromParcel(parcel: Parcel): UserKickedRtm {
                return UserKickedRtm(
                    parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(),
                             UserKickedRtmData.CREATOR.createFromParcel(parcel),
                             parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString())
            }

            override fun newArray(size: Int): Array<UserKickedRtm?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cbUid)
        cbRole?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // data is non-null, so it is written with no presence flag.
        data.writeToParcel(dest, flags)
        dest.writeString(id)
        ts?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(ty)
    }
}
