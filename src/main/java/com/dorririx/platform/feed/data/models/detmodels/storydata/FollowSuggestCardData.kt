/*
 * Describes a card of suggested users to follow, with an id, type, title and subtitle, filled by
 * Gson and passed between components as a Parcelable. type and followSuggestItems are non-null.
 * The constructor asserts type with !!, so a parcel holding a null string at that position throws.
 * Items are written as a count followed by each item's own parcel layout, and are read back
 * through FollowSuggestItemData.CREATOR in the same order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel

data class FollowSuggestCardData(
        @SerializedName("id")
        val id: String?,
        @SerializedName("ty")
        val type: String,
        @SerializedName("subTitle")
        val subTitle: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("userSuggestionList")
        val followSuggestItems: List<FollowSuggestItemData>
) : BaseDetModel() {
    private constructor(parcel: Parcel) : this(
            id = parcel.readString(),
            type = parcel.readString()!!,
            subTitle = parcel.readString(),
            title = parcel.readString(),
            followSuggestItems = kotlin.run {
                // The item count comes first; 0 gives an empty list, which keeps the non-null item
                // property satisfied.
                val size = parcel.readInt()
                val list = ArrayList<FollowSuggestItemData>(size)
                var i = size
                while (i != 0) {
                    // Each call consumes one item's three strings, so items come back in the order
                    // they were written.
                    list.add(FollowSuggestItemData.CREATOR.createFromParcel(parcel))
                    --i
                }
                list
            }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(subTitle)
        parcel.writeString(title)
        // Writing the count first tells the reader how many items to read.
        parcel.writeInt(followSuggestItems.size)
        followSuggestItems.forEach {
            // Each item appends its own fields directly after the card's fields in the same
            // parcel.
            it.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FollowSuggestCardData> = object : Parcelable.Creator<FollowSuggestCardData> {
            override fun createFromParcel(parcel: Parcel): FollowSuggestCardData {
                return FollowSuggestCardData(parcel)
            }

            override fun newArray(size: Int): Array<FollowSuggestCardData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
