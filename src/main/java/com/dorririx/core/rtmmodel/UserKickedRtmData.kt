/*
 * Holds the target id of a kick, read from JSON key target_id and parcelled as one nullable
 * string.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserKickedRtmData(@SerializedName("target_id") override val targetId: String?): BaseRtmData(), TargetedRtm {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserKickedRtmData> {
            override fun createFromParcel(parcel: Parcel): UserKickedRtmData {
                return UserKickedRtmData(
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UserKickedRtmData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0
    /**
     * Writing only targetId matches the single readString in createFromParcel, so a null id comes
     * back null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(targetId)
    }

}
