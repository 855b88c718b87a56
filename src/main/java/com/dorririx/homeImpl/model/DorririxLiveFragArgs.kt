/*
 * Combines an optional LiveOverLay mode and optional DorririxDeepLinkData into one Parcelable by
 * nesting each object's own parcel encoding behind a presence flag. Writing and reading follow the
 * same order, mode first, so a change to either nested layout shifts everything read after it.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DorririxLiveFragArgs(val mode: LiveOverLay?,
                              val deepLinkData: DorririxDeepLinkData? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (mode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes inline into the same parcel with no length prefix, so the
            // reader must consume exactly what was written here.
            mode.writeToParcel(parcel, flags)
        }
        if (deepLinkData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deepLinkData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DorririxLiveFragArgs> {
        override fun createFromParcel(parcel: Parcel): DorririxLiveFragArgs {
            return DorririxLiveFragArgs(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    LiveOverLay.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    DorririxDeepLinkData.CREATOR.createFromParcel(
                        parcel
                    )
                }
            )
        }

        override fun newArray(size: Int): Array<DorririxLiveFragArgs?> {
            return arrayOfNulls(size)
        }
    }
}
