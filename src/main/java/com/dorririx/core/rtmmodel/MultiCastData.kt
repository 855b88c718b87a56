/*
 * Wraps a list of MulticastHostData and parcels it as an int count followed by each element's own
 * parcel form, rebuilding the list in the same order on read.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class MultiCastData(
        @com.google.gson.annotations.SerializedName("mcData") private val userMeta: List<MulticastHostData>)
    : BaseRtmData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiCastData) return false

        if (userMeta != other.userMeta) return false

        return true
    }

    override fun hashCode(): Int {
        return userMeta.hashCode()
    }

    override fun toString(): String {
        return "MultiCastData(userMeta=$userMeta)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // No per-element null flag is written, so every element must be non-null, as the
        // List<MulticastHostData> type requires. An empty list writes only the count 0.
        val hostList = userMeta
        dest.writeInt(hostList.size)
        for (hostData in hostList) {
            hostData.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MultiCastData> {
        override fun createFromParcel(parcel: Parcel): MultiCastData {
            val listSize = parcel.readInt()
            // The count from writeToParcel sets both the ArrayList capacity and the number of
            // elements that MulticastHostData.CREATOR reads.
            val list = ArrayList<MulticastHostData>(listSize)
            repeat(listSize) {
                list.add(MulticastHostData.CREATOR.createFromParcel(parcel))
            }
            return MultiCastData(list)
        }

        override fun newArray(size: Int): Array<MultiCastData?> {
            return arrayOfNulls(size)
        }
    }

}
