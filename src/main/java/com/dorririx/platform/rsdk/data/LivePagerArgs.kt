/*
 * Parcelable arguments for the live pager: an int flag for the live tab, an optional deeplink type
 * and an optional URL, written and read in that order. The deeplink type goes through
 * writeParcelable, which records its class name so the reader can pick the matching subtype's
 * CREATOR; a null type reads back as null.
 */
package com.dorririx.platform.rsdk.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LivePagerArgs(
    val showLiveTab: Boolean = false,
    val deeplinkType: LivePagerDeeplinkType? = null,
    val deeplinkUrl: String? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (showLiveTab) 1 else 0)
        parcel.writeParcelable(deeplinkType, flags)
        parcel.writeString(deeplinkUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LivePagerArgs> {
        override fun createFromParcel(parcel: Parcel): LivePagerArgs {
            return LivePagerArgs(
                showLiveTab = parcel.readInt() != 0,
                deeplinkType = parcel.readParcelable(LivePagerArgs::class.java.classLoader),
                deeplinkUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LivePagerArgs?> = arrayOfNulls(size)
    }
}
