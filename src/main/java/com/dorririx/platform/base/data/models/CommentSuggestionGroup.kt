/*
 * Holds one group of suggested comments, an id and a list of SuggestedCommentModel, filled by Gson
 * from the keys id and comments and passed between Android components as a Parcelable. The parcel
 * layout is the id, a 0/1 flag for whether the list is present, then the list size and each
 * element in order. createFromParcel reads the parcel back in that same order.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel
import com.google.gson.annotations.SerializedName

class CommentSuggestionGroup(
    @SerializedName("id")
    val id: String?,
    @SerializedName("comments")
    val comments: List<SuggestedCommentModel>?
): BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentSuggestionGroup) return false
        if (id != other.id) return false
        if (comments != other.comments) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (comments?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentSuggestionGroup(id=$id, comments=$comments)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (comments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes first so the reader knows how many elements to rebuild; the elements
            // get no per-item null flag.
            parcel.writeInt(comments.size)
            comments.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CommentSuggestionGroup> {
        override fun createFromParcel(parcel: Parcel): CommentSuggestionGroup {
            return CommentSuggestionGroup(
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // An empty list writes 1 then 0 and reads back as an empty list, not null.
                    MutableList(size) {
                        SuggestedCommentModel.CREATOR.createFromParcel(parcel)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<CommentSuggestionGroup?> {
            return arrayOfNulls(size)
        }
    }
}
