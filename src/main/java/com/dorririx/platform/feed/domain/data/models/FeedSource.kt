/*
 * Wraps a single nullable source string that is Parcelable and compared by value. It writes and
 * reads one string, so a null source survives a parcel round trip as null.
 */
package com.dorririx.platform.feed.domain.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.base.data.models.BaseModel

class FeedSource(val source: String?) : BaseModel() {

    /**
     * The whole parcel body is this one string, which matches what SourceCreator reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(source)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedSource) return false

        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        return source?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "FeedSource(source=$source)"
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedSource> = SourceCreator()
    }

    class SourceCreator : Parcelable.Creator<FeedSource> {
        override fun createFromParcel(parcel: Parcel) = FeedSource(parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<FeedSource>(size)
    }
}
