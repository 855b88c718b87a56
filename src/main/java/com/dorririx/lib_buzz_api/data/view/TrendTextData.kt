/*
 * Wraps a single optional trend name as ViewData and parcels it as one string, which CREATOR reads
 * back into a new instance.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.composable_respository.data.views.ViewData

data class TrendTextData(val trendName: String?) : ViewData {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null trendName round-trips as null through writeString and readString.
        parcel.writeString(trendName)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<TrendTextData> {
                override fun createFromParcel(parcel: Parcel) =
                    TrendTextData(parcel.readString())

                override fun newArray(size: Int): Array<TrendTextData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
