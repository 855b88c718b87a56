/*
 * Holds one suggested user for a follow-suggestion card: a description, a user eid and an iid, all
 * nullable strings mapped from JSON. It is parcelled as exactly three strings, and
 * FollowSuggestCardData relies on this when it reads a run of items back to back. equals and
 * hashCode use all three fields.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

class FollowSuggestItemData(@SerializedName("description") val description:String?,
                            @SerializedName("userEid") val userEid:String?,
                            @SerializedName("iid") val iid: String?) : BaseModel(){

    companion object CREATOR : Parcelable.Creator<FollowSuggestItemData> {
        override fun createFromParcel(parcel: Parcel): FollowSuggestItemData {
            // Arguments are read in the order description, userEid, iid, matching writeToParcel.
            return FollowSuggestItemData(parcel.readString(), parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<FollowSuggestItemData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowSuggestItemData) return false

        if (description != other.description) return false
        if (userEid != other.userEid) return false
        if (iid != other.iid) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: with only iid set, the result is 31*(31*0+0)+iid.hashCode(), which is just the
        // iid hash.
        var result = description?.hashCode() ?: 0
        result = 31 * result + (userEid?.hashCode() ?: 0)
        result = 31 * result + (iid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FollowSuggestItemData(description=$description, userEid=$userEid, iid=$iid)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(description)
        out.writeString(userEid)
        out.writeString(iid)
    }
}
