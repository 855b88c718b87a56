/*
 * Names the target of a kill-stream request, parsed from JSON under target_id and parcelled as a
 * single string.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class KillStreamRtmData(@SerializedName("target_id") private val targetId: String?) :
        BaseRtmData(), RtmTag {

    fun getTargetId(): String? {
        return targetId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so this nullable field needs no
        // presence flag.
        dest.writeString(this.targetId)
    }

    companion object CREATOR : Parcelable.Creator<KillStreamRtmData> {
        override fun createFromParcel(parcel: Parcel): KillStreamRtmData {
            return KillStreamRtmData(parcel.readString())
        }

        override fun newArray(size: Int): Array<KillStreamRtmData?> {
            return arrayOfNulls(size)
        }
    }
}
