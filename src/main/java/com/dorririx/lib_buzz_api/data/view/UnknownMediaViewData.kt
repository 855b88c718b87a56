/*
 * A MediaViewData holding only iid and url, which it parcels as two strings in that order. CREATOR
 * reads them back positionally, so swapping either call would swap the values.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable

data class UnknownMediaViewData(val iid: String?, override val url: String?) : MediaViewData() {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iid)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnknownMediaViewData> {
            override fun createFromParcel(parcel: Parcel) =
                UnknownMediaViewData(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<UnknownMediaViewData>(size)
        }
    }


}
