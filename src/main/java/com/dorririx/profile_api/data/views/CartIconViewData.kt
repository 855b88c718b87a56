/*
 * Holds a cart icon's badge text, image and click target as one IconViewData subtype, which it
 * writes to a parcel as three strings.
 */
package com.dorririx.profile_api.data.views

import android.os.Parcel
import android.os.Parcelable

data class CartIconViewData(
    val badgeCnt: String?,
    val img: String?,
    val clickUrl: String?
): IconViewData() {
    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<CartIconViewData> {
            // Reads must run in writeToParcel's order: badgeCnt, img, clickUrl. All three are
            // strings, so a mismatch would swap values without raising any error.
            override fun createFromParcel(parcel: Parcel) = CartIconViewData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<CartIconViewData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(badgeCnt)
        dest.writeString(img)
        dest.writeString(clickUrl)
    }
}
