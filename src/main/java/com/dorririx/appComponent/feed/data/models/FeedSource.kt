/*
 * Wraps a single nullable source string and parcels it as one string.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class FeedSource(val source: String?) : BaseModel() {
    /**
     * FeedArgument writes this inline after its own presence flag, so the layout here is only the
     * string, which may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedSource> {
        override fun createFromParcel(parcel: Parcel): FeedSource {
            return FeedSource(parcel.readString())
        }

        override fun newArray(size: Int): Array<FeedSource?> {
            return arrayOfNulls(size)
        }
    }

}
