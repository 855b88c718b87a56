/*
 * Holds the payload of a mute message: an optional mute state and the targetId that it applies to.
 * Gson maps both fields from JSON. In a Parcel, mute is stored as a presence flag with an int
 * value, followed by targetId, and CREATOR reads them in that order.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MuteRtmData(
        @SerializedName("mute")
        val mute: Boolean?,
        @SerializedName("target_id")
        override val targetId: String?
) : BaseRtmData(), TargetedRtm {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null flag alone, or a presence flag followed by the value
        parcel.writeInt(if (mute == null) 0 else {
            // This runs while the outer writeInt's argument is being evaluated, so the flag 1 is
            // written before the value. mute = true writes 1, 1, and null writes 0.
            parcel.writeInt(1);
            if (mute) 1 else 0
        })
        parcel.writeString(targetId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MuteRtmData> = object : Parcelable.Creator<MuteRtmData> {
            override fun createFromParcel(parcel: Parcel): MuteRtmData {
                // The flag is read first, and a second int is read only when the flag is non-zero.
                // Any non-zero value becomes true, then targetId is read.
                return MuteRtmData(
                        parcel.readInt().let { i ->
                            if (i == 0) null else {
                                parcel.readInt() != 0
                            }
                        },
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MuteRtmData?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun toString(): String {
        return "MuteRtmData(mute=$mute, targetId=$targetId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MuteRtmData) return false

        if (mute != other.mute) return false
        if (targetId != other.targetId) return false

        return true
    }

    override fun hashCode(): Int {
        // mute is nullable, so this uses Any?.hashCode, which yields 0 for null.
        var result = mute.hashCode()
        result = 31 * result + (targetId?.hashCode() ?: 0)
        return result
    }


}
