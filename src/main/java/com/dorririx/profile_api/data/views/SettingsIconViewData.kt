/*
 * Holds a settings icon's image and click target and parcels them as two strings, with the image
 * first.
 */
package com.dorririx.profile_api.data.views

import android.os.Parcel
import android.os.Parcelable

data class SettingsIconViewData(
    val img: String?,
    val clickUrl: String?
): IconViewData() {
    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettingsIconViewData> {
            // The order must match writeToParcel: img, then clickUrl. A swap would go unnoticed,
            // since both are strings.
            override fun createFromParcel(parcel: Parcel) = SettingsIconViewData(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<SettingsIconViewData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(img)
        dest.writeString(clickUrl)
    }
}
