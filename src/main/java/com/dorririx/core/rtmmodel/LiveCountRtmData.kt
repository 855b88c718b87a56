/*
 * Holds the count payload for a live-count message as a single Long, which is compared, hashed and
 * parceled by that value alone.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable

class LiveCountRtmData(
        @com.google.gson.annotations.SerializedName("count") val count: Long
) :
        BaseRtmData(), RtmMarker2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveCountRtmData) return false

        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        return count.hashCode()
    }

    override fun toString(): String {
        return "LiveCountRtmData(count=$count)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole parcel form is this one long, so createFromParcel reads back exactly one
        // readLong; for example, count 42 round-trips as 42.
        parcel.writeLong(count)
    }

    companion object CREATOR : Parcelable.Creator<LiveCountRtmData> {
        override fun createFromParcel(parcel: Parcel): LiveCountRtmData {
            return LiveCountRtmData(parcel.readLong())
        }

        override fun newArray(size: Int): Array<LiveCountRtmData?> {
            return arrayOfNulls(size)
        }
    }
}
