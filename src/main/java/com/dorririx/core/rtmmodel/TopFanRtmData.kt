/*
 * Holds the list of top-fan items carried inside a TopFanRtm, under the JSON key "item". It writes
 * itself into a Parcel as a presence flag, then a count, then each item in order. The Parcel
 * constructor rebuilds the list the same way through TopFanItem.CREATOR.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TopFanRtmData(
    @SerializedName("item")
    val items: List<TopFanItem>?
) : BaseRtmData(), RtmMarker {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<TopFanItem>(size)
            for (i in 0 until size) {
                list.add(TopFanItem.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopFanRtmData> =
            object : Parcelable.Creator<TopFanRtmData> {
                override fun createFromParcel(parcel: Parcel): TopFanRtmData {
                    return TopFanRtmData(parcel)
                }

                override fun newArray(size: Int): Array<TopFanRtmData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopFanRtmData) return false

        // List equality compares element by element in order, so the same items in another order
        // are unequal.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TopFanRtmData(items=$items)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null list writes just 0. An empty list writes 1 then 0, so it reads back as an empty list
     * rather than null, and equals still holds after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }


}
