/*
 * Explore-tab pager deeplink that parcels only its nullable liveUrl; the CREATOR rebuilds it from
 * that single string.
 */
package com.dorririx.platform.rsdk.data

import android.os.Parcel
import android.os.Parcelable

class LivePagerDeeplinkTypeExplore(
    val liveUrl: String?,
) : LivePagerDeeplinkType() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveUrl)
    }

    override fun describeContents(): Int = 0

    /**
     * readParcelable finds this through the class name that writeParcelable recorded, which is why
     * it is a companion named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<LivePagerDeeplinkTypeExplore> {
        override fun createFromParcel(parcel: Parcel): LivePagerDeeplinkTypeExplore {
            return LivePagerDeeplinkTypeExplore(parcel.readString())
        }

        override fun newArray(size: Int): Array<LivePagerDeeplinkTypeExplore?> = arrayOfNulls(size)
    }
}
