/*
 * Represents a card that suggests users to follow, with an optional id, a required type, an
 * optional title and subtitle, and a list of FollowSuggestItemData taken from the JSON key
 * "userSuggestionList". It is parcelled as four strings, then the list's size, then each item
 * written by its own writeToParcel. CREATOR mirrors this by reading the count and calling
 * FollowSuggestItemData.CREATOR that many times. equals and hashCode include the list, so two
 * cards are equal only when their items match one by one in the same order.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.navigation.data.datamodel.BaseDetModel

class FollowSuggestCardData(@SerializedName("id") val id: String?,
                            @SerializedName("ty") val type:String,
                            @SerializedName("subTitle") val subTitle: String?,
                            @SerializedName("title") val title: String?,
                            @SerializedName("userSuggestionList") val followSuggestItems: List<FollowSuggestItemData>
                            ) : BaseDetModel() {
    companion object CREATOR : Parcelable.Creator<FollowSuggestCardData> {
        override fun createFromParcel(parcel: Parcel): FollowSuggestCardData {
            val id = parcel.readString()
            // type is non-null, so a null string in this position throws from !!.
            val type = parcel.readString()!!
            val subTitle = parcel.readString()
            val title = parcel.readString()

            // The count tells how many items follow, and with 0 the loop is skipped and the card
            // gets an empty list. Each item reads exactly its own three strings, which keeps the
            // parcel position aligned for the next one.
            val size = parcel.readInt()
            val followSuggestItems = ArrayList<FollowSuggestItemData>(size)
            for (i in 0 until size)
                followSuggestItems.add(FollowSuggestItemData.CREATOR.createFromParcel(parcel))

            return FollowSuggestCardData(id, type, subTitle, title, followSuggestItems)
        }

        override fun newArray(size: Int): Array<FollowSuggestCardData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowSuggestCardData) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (subTitle != other.subTitle) return false
        if (title != other.title) return false
        if (followSuggestItems != other.followSuggestItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + followSuggestItems.hashCode()
        return result
    }

    override fun toString(): String {
        return "FollowSuggestCardData(id=$id, type=$type, subTitle=$subTitle, title=$title, followSuggestItems=$followSuggestItems)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type)
        out.writeString(subTitle)
        out.writeString(title)
        // Writing the size before the items is what lets createFromParcel know where the list
        // ends.
        out.writeInt(followSuggestItems.size)
        followSuggestItems.forEach {
            it.writeToParcel(out, flags)
        }
    }
}
