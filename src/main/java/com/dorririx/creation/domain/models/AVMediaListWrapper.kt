/*
 * A Parcelable page of AVMediaListItem values plus an optional next-page URL. Equality compares
 * the lists element by element through AVMediaListItem.equals. The parcel holds a null flag, then
 * a count and the items inline, then the URL, and CREATOR reads them in that same order.
 */
package com.dorririx.creation.domain.models

import android.os.Parcel
import android.os.Parcelable

class AVMediaListWrapper(val list : List<AVMediaListItem>?, val nextUrl: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AVMediaListWrapper) return false

        if (list != other.list) return false
        if (nextUrl != other.nextUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list?.hashCode() ?: 0
        result = 31 * result + (nextUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AVMediaListWrapper(list=$list, nextUrl=$nextUrl)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag keeps null apart from empty. A null list writes just 0, while an empty list
        // writes 1 and then a count of 0.
        if(list == null)
            parcel.writeInt(0)
        else {
            // For two items, the parcel holds 1, 2, both items' fields, and then nextUrl.
            parcel.writeInt(1)
            parcel.writeInt(list.count())
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(nextUrl)
    }

    companion object CREATOR : Parcelable.Creator<AVMediaListWrapper> {

        override fun createFromParcel(parcel: Parcel): AVMediaListWrapper {
            // The flag must be read first. The count, the items and nextUrl follow in write order,
            // so an empty list reads back as an empty ArrayList and not as null.
            val list = if(parcel.readInt() == 0)
                null
            else {
                val itemsCount = parcel.readInt()
                // The count also sets the capacity, so a negative count makes ArrayList throw
                // IllegalArgumentException.
                val inFeedCardList = ArrayList<AVMediaListItem>(itemsCount)
                for(item in 0 until itemsCount) {
                    inFeedCardList.add(AVMediaListItem.createFromParcel(parcel))
                }
                inFeedCardList
            }
            return AVMediaListWrapper(
                list,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AVMediaListWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
