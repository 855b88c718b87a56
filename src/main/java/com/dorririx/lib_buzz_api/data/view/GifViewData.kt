/*
 * Describes a GIF media item as an id, a url and optional MediaProperties, extending MediaViewData
 * and using the platform Parcelable.Creator directly. The nested properties are written inline
 * after a presence flag rather than as a separate parcelable.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable

data class GifViewData(
        val iid: String?,
        override val url: String?,
        val properties: MediaProperties?
) : MediaViewData() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iid)
        dest.writeString(url)
        // A 0 flag marks absent properties; otherwise 1 is written and the properties append their
        // own fields, which MediaProperties.CREATOR must read back in the same order.
        if (properties == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            properties.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GifViewData> = object : Parcelable.Creator<GifViewData> {
            override fun createFromParcel(parcel: Parcel): GifViewData {
                return GifViewData(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else MediaProperties.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<GifViewData?> = arrayOfNulls(size)
        }
    }
}
