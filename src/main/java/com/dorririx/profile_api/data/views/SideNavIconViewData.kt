/*
 * Holds only an image for a side navigation icon, parcelled as a single string that CREATOR reads
 * back.
 */
package com.dorririx.profile_api.data.views

import android.os.Parcel
import android.os.Parcelable

data class SideNavIconViewData(
    val img: String?
): IconViewData() {
    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<SideNavIconViewData> {
            override fun createFromParcel(parcel: Parcel) = SideNavIconViewData(
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<SideNavIconViewData>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Writes one nullable string, and readString in CREATOR restores a null as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(img)
    }
}
