/*
 * Describes a horizontal profile card that wraps a media item, with two ids, a title and a click
 * target. writeToParcel emits the four strings and then the nested media. CREATOR reads them back
 * in that same order.
 */
package com.dorririx.profile_api.data.views

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.lib_buzz_api.data.view.MediaViewData

data class MediaHorizontalCardData(
    val id: String?,
    val iid: String?,
    val title: String?,
    val clickUrl: String?,
    val media: MediaViewData?
): ProfileHorizontalCardData() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaHorizontalCardData> {
            override fun createFromParcel(parcel: Parcel) = MediaHorizontalCardData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(MediaHorizontalCardData::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<MediaHorizontalCardData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(iid)
        dest.writeString(title)
        dest.writeString(clickUrl)
        dest.writeParcelable(media, flags)
    }
}
