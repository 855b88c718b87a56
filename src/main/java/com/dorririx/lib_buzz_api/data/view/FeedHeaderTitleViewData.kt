/*
 * Carries a feed header's title and a hashtags value kept as a single string, and moves them
 * through a Parcel as two strings written and read in the same order.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class FeedHeaderTitleViewData(
        val title: String?,
        val hashtags: String?): ViewData, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(hashtags)
    }

    companion object {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<FeedHeaderTitleViewData> = object : android.os.Parcelable.Creator<FeedHeaderTitleViewData> {
            // Reads title then hashtags to mirror writeToParcel; readString returns null for a
            // written null, so both fields keep their nullability.
            override fun createFromParcel(parcel: Parcel): FeedHeaderTitleViewData {
                return FeedHeaderTitleViewData(
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<FeedHeaderTitleViewData?> = arrayOfNulls(size)
        }
    }
}
