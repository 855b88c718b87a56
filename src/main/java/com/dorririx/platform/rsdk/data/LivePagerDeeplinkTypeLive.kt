/*
 * Live-tab pager deeplink holding a nullable liveUrl, which is the only value written and read
 * back.
 */
package com.dorririx.platform.rsdk.data

import android.os.Parcel
import android.os.Parcelable

class LivePagerDeeplinkTypeLive(
    val liveUrl: String?
) : LivePagerDeeplinkType() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveUrl)
    }

    override fun describeContents(): Int = 0

    /**
     * writeParcelable's recorded class name leads the reader here rather than to the explore
     * variant, and a null liveUrl reads back as null.
     */
    companion object CREATOR : Parcelable.Creator<LivePagerDeeplinkTypeLive> {
        override fun createFromParcel(parcel: Parcel): LivePagerDeeplinkTypeLive {
            return LivePagerDeeplinkTypeLive(parcel.readString())
        }

        override fun newArray(size: Int): Array<LivePagerDeeplinkTypeLive?> = arrayOfNulls(size)
    }
}
