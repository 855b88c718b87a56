/*
 * Carries an optional title and subtitle as ViewData and parcels them as two strings, title first.
 * CREATOR rebuilds the instance by reading them in that same order.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class TitleSubtitleData(val title: String?, val subTitle: String?) : ViewData,
    Parcelable {
    override fun describeContents() = 0

    /**
     * Either string may be null; writeString and readString carry null through unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleSubtitleData) return false

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false

        return true
    }

    /**
     * Nulls hash to 0, so with a null title the result is just subTitle's hash. With both
     * properties null the result is 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        return result
    }


    companion object {
        @JvmField
        val CREATOR =
            object : android.os.Parcelable.Creator<TitleSubtitleData> {
                override fun createFromParcel(parcel: Parcel) =
                    TitleSubtitleData(parcel.readString(), parcel.readString())

                override fun newArray(size: Int): Array<TitleSubtitleData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
