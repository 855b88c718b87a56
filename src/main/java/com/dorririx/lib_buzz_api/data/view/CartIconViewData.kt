/*
 * Holds the data for a cart icon view (a badge count kept as text, an image URL and an optional
 * click URL) and passes it through a Parcel as three strings in declaration order.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class CartIconViewData(
        val badgeCount:String?,
        val imageUrl: String?,
        val clickUrl: String? = null
) : ViewData, Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(badgeCount)
        dest.writeString(imageUrl)
        dest.writeString(clickUrl)
    }

    companion object {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<CartIconViewData> = object : android.os.Parcelable.Creator<CartIconViewData> {
            // clickUrl defaults to null only when built in code; here all three positions are read
            // explicitly, so a parceled null comes back as null and a parceled URL as that URL.
            override fun createFromParcel(parcel: Parcel): CartIconViewData {
                return CartIconViewData(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<CartIconViewData?> = arrayOfNulls(size)
        }
    }
}
