/*
 * Holds one suggested comment's text and id, which Gson reads from the keys "txt" and "id". It
 * writes both to a Parcel so the model can be passed between Android components, and
 * createFromParcel rebuilds it from the two strings.
 */
package com.dorririx.platform.live.comment_suggestions.data

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

data class SuggestedCommentModel(
    @SerializedName("txt")
    val text: String?,
    @SerializedName("id")
    val id: String?
) : BaseModel() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<SuggestedCommentModel> {
        override fun createFromParcel(parcel: Parcel): SuggestedCommentModel {
            // The reads must follow the write order, text then id; swapping them would quietly
            // exchange the two fields.
            return SuggestedCommentModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SuggestedCommentModel?> {
            return arrayOfNulls(size)
        }
    }
}
