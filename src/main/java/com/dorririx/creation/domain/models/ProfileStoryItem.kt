/*
 * A Parcelable pair of id and thumbnail URL. Equality, hashing and the parcel format all use both
 * fields, in the order id then thumbUrl. ProfileListWrapper writes and reads each item inline
 * through this class.
 */
package com.dorririx.creation.domain.models

import android.os.Parcel
import android.os.Parcelable

class ProfileStoryItem(
    val id: String,
    val thumbUrl: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileStoryItem) return false

        if (id != other.id) return false
        if (thumbUrl != other.thumbUrl) return false

        return true
    }

    /**
     * Uses factor 31 over the two fields, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + thumbUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProfileStoryItem(id=$id, thumbUrl=$thumbUrl)"
    }

    /**
     * The order must match createFromParcel, since Parcel reads are positional.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(thumbUrl)
    }

    companion object CREATOR : Parcelable.Creator<ProfileStoryItem> {

        /**
         * The !! assumes non-null strings. writeToParcel only writes the two non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): ProfileStoryItem {
            return ProfileStoryItem(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProfileStoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
