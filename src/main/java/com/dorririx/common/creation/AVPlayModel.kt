/*
 * Describes one playable media item and carries it between Android components as a Parcelable.
 * Equality, hashing, toString and parceling all cover the same seven constructor fields in the
 * same order, so a new field has to be added to each of them and to CREATOR together. The type
 * string stays private and is exposed only through isAudio.
 */
package com.dorririx.common.creation

import android.os.Parcel
import android.os.Parcelable

class AVPlayModel(
    val url: String,
    private val type: String,
    val title: String,
    val subText: String?,
    private val bottomText: String?,
    val thumbnailUrl: String?,
    val thumbnailGradientIndex: Int
) : Parcelable {
    /**
     * The match is exact and case-sensitive, so a type of "audio" or "AUDIO " gives false.
     */
    val isAudio: Boolean get() = type == "AUDIO"

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AVPlayModel
        if (url != other.url) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (subText != other.subText) return false
        if (bottomText != other.bottomText) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        return thumbnailGradientIndex == other.thumbnailGradientIndex
    }

    /**
     * Uses the usual multiply-by-31 combination; a null nullable string adds 0, which agrees with
     * equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (subText?.hashCode() ?: 0)
        result = 31 * result + (bottomText?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + thumbnailGradientIndex.hashCode()
        return result
    }

    override fun toString(): String {
        return "AVPlayModel(url=$url, type=$type, title=$title, subText=$subText, bottomText=$bottomText, thumbnailUrl=$thumbnailUrl, thumbnailGradientIndex=$thumbnailGradientIndex)"
    }

    /**
     * Parcel keeps no field names, so this write order must match the read order in
     * createFromParcel exactly: url, type, title, subText, bottomText, thumbnailUrl, then the
     * gradient index. Swapping any two writes shifts every later value.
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AVPlayModel> = object : Parcelable.Creator<AVPlayModel> {
            // The first three reads use !!, so a null url, type or title in the parcel throws
            // NullPointerException. writeToParcel always writes non-null values for those three,
            // because their constructor types forbid null.
            override fun createFromParcel(pc: Parcel): AVPlayModel {
                return AVPlayModel(
                    pc.readString()!!,
                    pc.readString()!!,
                    pc.readString()!!,
                    pc.readString(),
                    pc.readString(),
                    pc.readString(),
                    pc.readInt()
                )
            }

            override fun newArray(size: Int): Array<AVPlayModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
