/*
 * Holds one suggested user entry (a description, a userEid and an iid, all nullable strings),
 * filled by Gson and parcelled as three strings in a fixed order. The private constructor and
 * writeToParcel must keep that order, and nested readers such as FollowSuggestCardData rely on
 * each item taking exactly these three strings.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class FollowSuggestItemData(
        @SerializedName("description")
        val description: String?,
        @SerializedName("userEid")
        val userEid: String?,
        @SerializedName("iid")
        val iid: String?
) : BaseModel() {
    /**
     * Reads the three strings in the same order writeToParcel writes them; any change to one side
     * must be made on the other.
     */
    private constructor(parcel: Parcel) : this(
            description = parcel.readString(),
            userEid = parcel.readString(),
            iid = parcel.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * Null strings are written as null, so they read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(userEid)
        parcel.writeString(iid)
    }

    companion object {
        /**
         * Exposed as a static field so Parcelable lookup, and FollowSuggestCardData's item loop,
         * can reach it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FollowSuggestItemData> = object : Parcelable.Creator<FollowSuggestItemData> {
            override fun createFromParcel(parcel: Parcel): FollowSuggestItemData {
                return FollowSuggestItemData(parcel)
            }

            override fun newArray(size: Int): Array<FollowSuggestItemData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
