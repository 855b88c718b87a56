/*
 * Carries a stream URL and an optional overlay web URL between Android components by writing both
 * as Parcel strings, url first, and reading them back in that same order.
 */
package com.dorririx.platform.rsdk.util

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LiveOverLay(
    val url: String,
    val overlayWebUrl: String? = null
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(overlayWebUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveOverLay> {
        override fun createFromParcel(parcel: Parcel): LiveOverLay {
            // The non-null assertion throws a NullPointerException if the first string read is
            // null.
            return LiveOverLay(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveOverLay?> {
            return arrayOfNulls(size)
        }
    }
}
