/*
 * Wraps a nullable list of nullable CommentSuggestionGroup entries, filled by Gson from the key
 * groups, as a BaseDetModel that can travel in a Parcel. Each group is written through its own
 * writeToParcel and rebuilt through CommentSuggestionGroup.createFromParcel, so that class's
 * layout sits nested inside this one's.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.google.gson.annotations.SerializedName

class CommentSuggestions(
    @SerializedName("groups")
    val suggestionGroupList: List<CommentSuggestionGroup?>? = null
): BaseDetModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentSuggestions) return false
        if (suggestionGroupList != other.suggestionGroupList) return false
        return true
    }

    override fun hashCode(): Int {
        return suggestionGroupList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CommentSuggestions(suggestionGroupList=$suggestionGroupList)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (suggestionGroupList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(suggestionGroupList.size)
            suggestionGroupList.forEach {
                // Each slot gets its own 0/1 flag because entries may be null; a list of a group g
                // followed by null writes 1, 2, 1, then g's fields, then 0.
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CommentSuggestions> {
        override fun createFromParcel(parcel: Parcel): CommentSuggestions {
            val suggestionGroupList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                MutableList(size) {
                    // Reads the per-slot flag written in writeToParcel before deciding whether
                    // group bytes follow.
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        CommentSuggestionGroup.createFromParcel(parcel)
                    }
                }
            }
            return CommentSuggestions(
                suggestionGroupList
            )
        }

        override fun newArray(size: Int): Array<CommentSuggestions?> {
            return arrayOfNulls(size)
        }
    }
}
