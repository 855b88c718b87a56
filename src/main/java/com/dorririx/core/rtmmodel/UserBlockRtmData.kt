/*
 * Carries the id of the user that a block message targets, serialized under "target_id" and
 * exposed through TargetedRtm. Its Parcel form is only that one string, which may be null, so the
 * Parcel constructor reads back a single string.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserBlockRtmData(
    @SerializedName("target_id")
    override val targetId: String?

) : BaseRtmData(), TargetedRtm {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBlockRtmData> =
            object : Parcelable.Creator<UserBlockRtmData> {
                override fun createFromParcel(parcel: Parcel): UserBlockRtmData {
                    return UserBlockRtmData(parcel)
                }

                override fun newArray(size: Int): Array<UserBlockRtmData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBlockRtmData) return false

        if (targetId != other.targetId) return false

        return true
    }

    /**
     * Uses the target id's hash, or 0 when the id is null, which matches equals since both look
     * only at that field.
     */
    override fun hashCode(): Int {
        return targetId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "UserBlockRtmData(targetId=$targetId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(targetId)
    }

}
