/*
 * Bundles a URL and an optional overlay web URL so they can be passed together as one Parcelable.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

/**
 * overlayWebUrl defaults to null, so callers may pass only url.
 */
data class LiveIntentArg(
    val url: String?,
    val overlayWebUrl: String? = null): BaseModel(), Parcelable {

    /**
     * Either string may be null. Both are read back in the order written: url first, then
     * overlayWebUrl.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(overlayWebUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveIntentArg> {
        override fun createFromParcel(parcel: Parcel): LiveIntentArg {
            return LiveIntentArg(parcel)
        }

        override fun newArray(size: Int): Array<LiveIntentArg?> {
            return arrayOfNulls(size)
        }
    }
}
