/*
 * Holds an image's iid, url and optional size properties as a MediaViewData. It is written to a
 * Parcel as two strings, then a 0/1 marker and, if the marker is 1, the MediaProperties fields;
 * CREATOR reads them back in that order.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable

data class ImageViewData(
        val iid: String?,
        override val url: String?,
        val properties: MediaProperties?
) : MediaViewData() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write flags are passed on to properties unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iid)
        parcel.writeString(url)
        if (properties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            properties.writeToParcel(parcel, flags)
        }
    }
    companion object CREATOR : Parcelable.Creator<ImageViewData> {
        override fun createFromParcel(parcel: Parcel): ImageViewData {
            val iid = parcel.readString()
            val url = parcel.readString()
            // A marker of 0 gives null properties without reading further; otherwise
            // MediaProperties.CREATOR reads its own fields.
            val prop = if (parcel.readInt() == 0) null else MediaProperties.CREATOR.createFromParcel(parcel)

            return ImageViewData(iid, url, prop)
        }

        override fun newArray(size: Int): Array<ImageViewData?> {
            return arrayOfNulls(size)
        }
    }

}
