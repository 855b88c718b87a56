/*
 * Holds an image, text and click target and parcels them as three strings in declaration order.
 * Unlike the icon and card types, it implements ViewData directly rather than through a sealed
 * base.
 */
package com.dorririx.profile_api.data.views

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class RedirectInfoData(
    val image: String?,
    val text: String?,
    val clickUrl: String?
): ViewData, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: android.os.Parcelable.Creator<RedirectInfoData> {
            override fun createFromParcel(parcel: Parcel) = RedirectInfoData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<RedirectInfoData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(text)
        dest.writeString(clickUrl)
    }
}
