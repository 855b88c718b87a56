/*
 * Wraps the list of integer uids for multicast slots, taken from the JSON key "uids". The list
 * goes into a Parcel as a count followed by each value, and createFromParcel rebuilds it in the
 * same order. Equality and hash rely entirely on the list.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

class MulticastSlotsData(
        @SerializedName("uids")
        val uids: List<Int>
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MulticastSlotsData> = object: Parcelable.Creator<MulticastSlotsData> {
            override fun createFromParcel(parcel: Parcel): MulticastSlotsData {
                // The leading count sizes the ArrayList and bounds the loop. The ints that follow
                // are read back in their written order.
                val size = parcel.readInt()
                return MulticastSlotsData(
                        ArrayList<Int>(size).apply {
                            for (i in 0 until size) {
                               add(parcel.readInt())
                            }
                        }
                )
            }

            override fun newArray(size: Int): Array<MulticastSlotsData?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first for the reader. An empty list writes only 0.
        parcel.writeInt(uids.size)
        for (uid in uids) {
            parcel.writeInt(uid)
        }
    }

    override fun toString(): String {
        return "MulticastSlotsData(uids=$uids)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MulticastSlotsData) return false

        if (uids != other.uids) return false

        return true
    }

    override fun hashCode(): Int {
        return uids.hashCode()
    }


}
