/*
 * Marks a like action that carries no data, so one shared instance stands for every like.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable

class LikeActionRtmData private constructor() : BaseRtmData(), RtmMarker {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes one placeholder int, and createFromParcel discards exactly one int. The two must
        // stay in step, or any data after this object in a shared parcel would be misread.
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<LikeActionRtmData> {
        // Stateless: every unparcelled value resolves to the shared instance.
        override fun createFromParcel(parcel: Parcel): LikeActionRtmData {
            parcel.readInt()
            return instance
        }

        override fun newArray(size: Int): Array<LikeActionRtmData?> {
            return arrayOfNulls(size)
        }

        @JvmField
        val instance = LikeActionRtmData()
    }
}
