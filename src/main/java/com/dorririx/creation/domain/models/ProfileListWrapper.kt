/*
 * Holds an optional list of ProfileStoryItem with an optional next-page URL, as a Parcelable. The
 * list and the URL both take part in equality and hashing, with a null list hashing as 0. Writing
 * and reading follow the same sequence: a presence int, then the item count and each item's own
 * parcel, then nextUrl.
 */
package com.dorririx.creation.domain.models

import android.os.Parcel
import android.os.Parcelable

class ProfileListWrapper(val list : List<ProfileStoryItem>?, val nextUrl: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileListWrapper) return false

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
        return "ProfileListWrapper(list=$list, nextUrl=$nextUrl)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 marks a null list, and nothing more is written for the list part. Any non-null list,
        // even an empty one, writes 1 and its size.
        if(list == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(list.count())
            // Each item writes its id and thumbUrl in turn, so the whole list sits inline before
            // nextUrl.
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(nextUrl)
    }

    companion object CREATOR : Parcelable.Creator<ProfileListWrapper> {

        override fun createFromParcel(parcel: Parcel): ProfileListWrapper {
            // A 0 yields a null list. Any other value reads the count, then that many items
            // through ProfileStoryItem's CREATOR, so nextUrl is read only after the items.
            val list = if(parcel.readInt() == 0)
                null
            else {
                val itemsCount = parcel.readInt()
                // A negative count makes this constructor throw IllegalArgumentException.
                val inFeedCardList = ArrayList<ProfileStoryItem>(itemsCount)
                for(item in 0 until itemsCount) {
                    inFeedCardList.add(ProfileStoryItem.createFromParcel(parcel))
                }
                inFeedCardList
            }
            return ProfileListWrapper(
                list,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProfileListWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
