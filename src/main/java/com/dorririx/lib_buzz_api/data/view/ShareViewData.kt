/*
 * Carries share content (a link, text and an image URL) across an Android Parcel as three nullable
 * strings, written and read in one fixed order.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class ShareViewData(
    val link: String?,
    val text: String?,
    val imageUrl: String?
) : ViewData, Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ShareViewData> =
            object : android.os.Parcelable.Creator<ShareViewData> {
                override fun createFromParcel(parcel: Parcel): ShareViewData {
                    // Reads link, text and imageUrl in the order writeToParcel writes them; a
                    // string written as null comes back as null.
                    val data = ShareViewData(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                    return data
                }

                override fun newArray(size: Int): Array<ShareViewData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
        parcel.writeString(text)
        parcel.writeString(imageUrl)
    }
}
