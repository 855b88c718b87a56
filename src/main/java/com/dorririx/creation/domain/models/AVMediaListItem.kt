/*
 * A Parcelable media entry with URLs, a type, a resolution string, a scale type and two mutable
 * layout choices. It also carries width and height parsed from the resolution. Equality and
 * hashing cover the eight constructor values. The parcel holds those same values in constructor
 * order, and CREATOR reads them back in that order.
 */
package com.dorririx.creation.domain.models

import android.os.Parcel
import android.os.Parcelable

class AVMediaListItem(
    val id : String,
    val thumbUrl : String,
    val mediaType : String,
    val videoUrl : String,
    val videoReso : String,
    val reqScaleType: Int,
    var soloCastLayoutType: AVSoloCastLayoutOptionsEnum = AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT,
    var multiCastLayoutType: AVMultiCastLayoutOptionsEnum = AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_RIGHT
) : Parcelable {

    /**
     * Takes the text before the first "x": "1280x720" gives 1280, and "720p" gives -1. This value
     * is not parcelled, so it is recomputed from videoReso on read.
     */
    val width : Int = videoReso.split("x").getOrNull(0)?.toIntOrNull() ?: -1
    /**
     * Takes the second piece: "1280x720" gives 720, while "1280" has no second piece and gives -1.
     */
    val height : Int = videoReso.split("x").getOrNull(1)?.toIntOrNull() ?: -1

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Also compares the mutable layout fields. Width and height follow from videoReso, so they
     * need no check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AVMediaListItem) return false

        if (id != other.id) return false
        if (thumbUrl != other.thumbUrl) return false
        if (mediaType != other.mediaType) return false
        if (videoUrl != other.videoUrl) return false
        if (videoReso != other.videoReso) return false
        if (reqScaleType != other.reqScaleType) return false
        if (soloCastLayoutType != other.soloCastLayoutType) return false
        if (multiCastLayoutType != other.multiCastLayoutType) return false

        return true
    }

    /**
     * Mixes the same fields as equals with factor 31, so equal items hash alike. Changing a layout
     * var changes the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + thumbUrl.hashCode()
        result = 31 * result + mediaType.hashCode()
        result = 31 * result + videoUrl.hashCode()
        result = 31 * result + videoReso.hashCode()
        result = 31 * result + reqScaleType.hashCode()
        result = 31 * result + soloCastLayoutType.hashCode()
        result = 31 * result + multiCastLayoutType.hashCode()
        return result
    }

    override fun toString(): String {
        return "AVMediaListItem(id=$id, thumbUrl=$thumbUrl, mediaType=$mediaType, videoUrl=$videoUrl, videoReso=$videoReso, reqScaleType=$reqScaleType, soloCastLayoutType=$soloCastLayoutType, multiCastLayoutType=$multiCastLayoutType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(thumbUrl)
        parcel.writeString(mediaType)
        parcel.writeString(videoUrl)
        parcel.writeString(videoReso)
        parcel.writeInt(reqScaleType)
        // Enums are written as their names. When the parcel is read, valueOf throws
        // IllegalArgumentException for a name that is not a constant.
        parcel.writeString(soloCastLayoutType.name)
        parcel.writeString(multiCastLayoutType.name)
    }

    companion object CREATOR : Parcelable.Creator<AVMediaListItem> {

        /**
         * Reads must match the write order exactly. The !! holds because writeToParcel only writes
         * non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): AVMediaListItem {
            return AVMediaListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                AVSoloCastLayoutOptionsEnum.valueOf(parcel.readString()!!),
                AVMultiCastLayoutOptionsEnum.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<AVMediaListItem?> {
            return arrayOfNulls(size)
        }
    }
}
