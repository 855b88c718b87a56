/*
 * Models a leave message whose body is a UserLeftRtmData, with fields mapped from short JSON keys.
 * It is flattened into a Parcel in a fixed order: cbUid, cbRole, data, id, ts and ty. The nullable
 * numbers each carry a leading presence int.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserLeftRtm(
        @SerializedName("cb_uid") override val cbUid: String?,
        @SerializedName("cb_role") override val cbRole: Int?,
        @SerializedName("data") override val data: UserLeftRtmData,
        @SerializedName("id") override val id: String?,
        @SerializedName("ts") override var ts: Long?,
        @SerializedName("ty") override val ty: String?) : RtmMessage() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLeftRtm> {
            override fun createFromParcel(parcel: Parcel): UserLeftRtm {
                return UserLeftRtm(
                    parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(),
                                UserLeftRtmData.CREATOR.createFromParcel(parcel),
                                parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString())
            }

            override fun newArray(size: Int): Array<UserLeftRtm?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cbUid)
        // The 1 or 0 flag tells the reader whether an int follows, so a null role is never
        // confused with a real role of 0.
        cbRole?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // data is non-null and has no flag, so UserLeftRtmData.CREATOR reads it at exactly this
        // position.
        data.writeToParcel(dest, flags)
        dest.writeString(id)
        ts?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(ty)
    }
}
