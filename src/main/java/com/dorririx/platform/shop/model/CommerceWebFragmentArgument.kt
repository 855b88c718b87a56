/*
 * Carries a page URL, an optional deeplink, tab mode and session event name through a Parcel.
 * writeToParcel and the private constructor must handle the fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.dorririx.platform.shop.model

import android.os.Parcel
import android.os.Parcelable

data class CommerceWebFragmentArgument(
    val url: String,
    val deeplink: String?,
    val isTabMode: Boolean?,
    val sessionEventName: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(deeplink)
        // nullable boolean: presence flag, then the value
        if (isTabMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // isTabMode true writes 1, 1; false writes 1, 0; null writes just 0.
            out.writeInt(if (isTabMode) 1 else 0)
        }
        out.writeString(sessionEventName)
    }

    override fun describeContents() = 0

    private constructor(`in`: Parcel) : this(

        `in`.readString()!!,
        `in`.readString(),
        if (`in`.readInt() == 0) null else `in`.readInt() != 0,
        `in`.readString()

    )
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommerceWebFragmentArgument> = object : Parcelable.Creator<CommerceWebFragmentArgument> {
            override fun createFromParcel(source: Parcel): CommerceWebFragmentArgument = CommerceWebFragmentArgument(source)
            override fun newArray(size: Int): Array<CommerceWebFragmentArgument?> = arrayOfNulls(size)
        }
    }
}
