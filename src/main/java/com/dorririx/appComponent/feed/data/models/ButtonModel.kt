/*
 * Holds a button's label and target URL from the JSON keys txt and url. It is parcelled as two
 * strings with no presence flags, because Parcel strings can carry null themselves.
 * BulkFollowDataModel uses it for both of its buttons and writes its own flag before calling
 * writeToParcel here.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

class ButtonModel(
    @field:SerializedName("txt") val text: String?,
    @field:SerializedName("url") val url: String?
) : BaseModel() {

    /**
     * The read order must match writeToParcel: text first, then url.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonModel) return false

        if (text != other.text) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Example: if both fields are null the hash is 0, and if only url is set it is url.hashCode().
     */
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ButtonModel(text=$text, url=$url)"
    }

    companion object CREATOR : Parcelable.Creator<ButtonModel> {
        override fun createFromParcel(parcel: Parcel): ButtonModel {
            return ButtonModel(parcel)
        }

        override fun newArray(size: Int): Array<ButtonModel?> {
            return arrayOfNulls(size)
        }
    }
}
