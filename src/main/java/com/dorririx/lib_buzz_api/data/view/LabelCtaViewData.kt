/*
 * Carries a trend label, a count text and a url as a ViewData, parceled as three strings in that
 * order and rebuilt in the same order by CREATOR.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable.Creator
import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class LabelCtaViewData(
        val trendName : String?,
        val countText : String?,
        val url : String?
) : ViewData, Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trendName)
        parcel.writeString(countText)
        parcel.writeString(url)
    }

    companion object CREATOR : Creator<LabelCtaViewData> {
        override fun createFromParcel(parcel: Parcel): LabelCtaViewData {

            val trendName = parcel.readString()
            val countText = parcel.readString()
            // The third string is the one written from url, so it goes back into the url
            // parameter; a null string written by writeString reads back as null.
            val clickUrl = parcel.readString()

            return LabelCtaViewData(trendName, countText, clickUrl)
        }

        override fun newArray(size: Int): Array<LabelCtaViewData?> {
            return arrayOfNulls(size)
        }
    }

}
