/*
 * Parcelable holder of six nullable values, with value-based equals, hashCode and toString over
 * all six. writeToParcel and the creator must agree on field order and on the int flag that
 * encodes whether uid is null.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable

class HlsVideoFragmentArgs(
        val id: String?,
        val url: String?,
        val uid: Int?,
        val aspectRatio: String?,
        val productId: String?,
        val redirectDeeplink: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is HlsVideoFragmentArgs) return false
        if (id != other.id) return false
        if (url != other.url) return false
        if (uid != other.uid) return false
        if (aspectRatio != other.aspectRatio) return false
        if (productId != other.productId) return false
        if (redirectDeeplink != other.redirectDeeplink) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines fields with multiplier 31, with nulls counting as 0, so objects that are equal
        // under equals get the same hash.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (aspectRatio?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (redirectDeeplink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HlsVideoFragmentArgs(id=$id, url=$url, uid=$uid, aspectRatio=$aspectRatio, productId=$productId, redirectDeeplink=$redirectDeeplink)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(url)
        // A presence flag precedes the nullable uid.
        if (uid != null) {
            // Example: a uid of 42 writes 1 then 42, while a null uid writes only 0, so the reader
            // must not read a second int.
            dest.writeInt(1)
            dest.writeInt(uid)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(aspectRatio)
        dest.writeString(productId)
        dest.writeString(redirectDeeplink)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HlsVideoFragmentArgs> = HlsVideoFragmentArgsCreator()
    }

    class HlsVideoFragmentArgsCreator : Parcelable.Creator<HlsVideoFragmentArgs> {
        override fun createFromParcel(source: Parcel): HlsVideoFragmentArgs {
            // Kotlin evaluates arguments left to right, so the reads follow the write order: id,
            // url, the uid flag and, if it is nonzero, the uid itself, then aspectRatio, productId
            // and redirectDeeplink.
            return HlsVideoFragmentArgs(source.readString(), source.readString(),
                    if(source.readInt() == 0) null else source.readInt(),
                    source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<HlsVideoFragmentArgs?> {
            return arrayOfNulls(size)
        }

    }
}
