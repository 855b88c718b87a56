/*
 * Holds one playable media item: its URL, type, display texts, optional thumbnail URL and a
 * gradient index, with value equality and Android Parcelable support. Parcelling writes seven
 * values in a fixed order, six strings and then one int, and CREATOR reads them back in that same
 * order.
 */
package com.dorririx.creation.models

import android.os.Parcel
import android.os.Parcelable

class AVPlayModel(
        val url : String,
        private val type : String,
        val title : String,
        val subText : String?,
        private val bottomText : String?,
        val thumbnailUrl : String?,
        val thumbnailGradientIndex: Int
) : Parcelable {
    /**
     * Only the exact, case-sensitive type "AUDIO" gives true, so "audio" or any other type gives
     * false.
     */
    val isAudio : Boolean
        get() = this.type == "AUDIO"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All seven fields take part, including the private type and bottomText. Two models that
     * differ only in bottomText are therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AVPlayModel) return false

        if (url != other.url) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (subText != other.subText) return false
        if (bottomText != other.bottomText) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (thumbnailGradientIndex != other.thumbnailGradientIndex) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, with multiplier 31, and a null field adds 0.
     * Equal models therefore always hash equally.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (subText?.hashCode() ?: 0)
        result = 31 * result + (bottomText?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + thumbnailGradientIndex
        return result
    }

    override fun toString(): String {
        return "AVPlayModel(url=$url, type=$type, title=$title, subText=$subText, bottomText=$bottomText, thumbnailUrl=$thumbnailUrl, thumbnailGradientIndex=$thumbnailGradientIndex)"
    }

    /**
     * This order is the parcel layout that createFromParcel relies on. Swapping any two writes
     * here without the matching reads would shift every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(subText)
        dest.writeString(bottomText)
        dest.writeString(thumbnailUrl)
        dest.writeInt(thumbnailGradientIndex)
    }

    companion object CREATOR : Parcelable.Creator<AVPlayModel> {
        override fun createFromParcel(parcel: Parcel): AVPlayModel {
            // The !! on url, type and title throws NullPointerException if the parcel held null in
            // those positions.
            return AVPlayModel(url = parcel.readString()!!,
                    type = parcel.readString()!!,
                    title = parcel.readString()!!,
                    subText = parcel.readString(),
                    bottomText = parcel.readString(),
                    thumbnailUrl = parcel.readString(),
                    thumbnailGradientIndex = parcel.readInt())
        }

        /**
         * Each slot starts as null, which matches the nullable element type.
         */
        override fun newArray(size: Int): Array<AVPlayModel?> {
            return arrayOfNulls(size)
        }
    }

}
