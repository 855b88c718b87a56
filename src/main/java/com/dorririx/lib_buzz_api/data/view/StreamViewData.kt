/*
 * Holds one stream's identifiers, live flag, seek position, thumbnail, media properties and url as
 * a MediaViewData that can be carried in an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. Each nullable Boolean,
 * Long or MediaProperties is preceded by a presence int, while strings are written directly.
 * equals and hashCode both cover all nine constructor properties, so two instances that compare
 * equal also hash alike.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable

data class StreamViewData(
    val iid: String?,
    val streamId: String?,
    val channelId: String?,
    val creatorId: String?,
    val isLive: Boolean?,
    val seekMs: Long?,
    val thumbnail: String?,
    val properties: MediaProperties?,
    override val url: String?,
) : MediaViewData() {

    /**
     * Instances are equal only when all nine properties match, and a null property matches only
     * another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamViewData) return false

        if (iid != other.iid) return false
        if (streamId != other.streamId) return false
        if (channelId != other.channelId) return false
        if (creatorId != other.creatorId) return false
        if (isLive != other.isLive) return false
        if (seekMs != other.seekMs) return false
        if (thumbnail != other.thumbnail) return false
        if (properties != other.properties) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Folds each property's hash into the result with multiplier 31, using 0 for null. For
     * example, with only iid set the result is iid.hashCode() times 31^8, wrapping on Int
     * overflow.
     */
    override fun hashCode(): Int {
        var result = iid?.hashCode() ?: 0
        result = 31 * result + (streamId?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (creatorId?.hashCode() ?: 0)
        result = 31 * result + (isLive?.hashCode() ?: 0)
        result = 31 * result + (seekMs?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (properties?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a flag: 0 for null, 1 for present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no flag because Parcel.writeString accepts null and readString returns it.
        parcel.writeString(iid)
        parcel.writeString(streamId)
        parcel.writeString(channelId)
        parcel.writeString(creatorId)
        if (isLive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int, so a present isLive takes two ints and a null one
            // takes a single int.
            parcel.writeInt(if (isLive) 1 else 0)
        }
        if (seekMs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(seekMs)
        }
        parcel.writeString(thumbnail)
        if (properties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // MediaProperties writes its fields inline with no type header, so the reader must
            // call MediaProperties.CREATOR directly at this same position.
            properties.writeToParcel(parcel, flags)
        }
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<StreamViewData> {
                // Reads follow the exact write order. For example, isLive = false was written as 1
                // then 0, which is read back as present and then 0 != 0, giving false.
                override fun createFromParcel(parcel: Parcel) = StreamViewData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    when (parcel.readInt()) {
                        // Only flag 0 means null; any other flag value is treated as present.
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    parcel.readString(),
                    when (parcel.readInt()) {
                        0 -> null
                        else -> MediaProperties.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<StreamViewData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
