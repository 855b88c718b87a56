/*
 * Holds an overlay url and an optional web overlay url, and carries both across Android Parcels.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LiveOverLay(
    val url: String,
    val overlayWebUrl: String? = null
) : Parcelable {

    /**
     * The order matters, because createFromParcel reads url first and then overlayWebUrl.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(overlayWebUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveOverLay> {
        override fun createFromParcel(parcel: Parcel): LiveOverLay {
            // url is non-null, so the !! holds for any parcel written by writeToParcel.
            return LiveOverLay(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveOverLay?> {
            return arrayOfNulls(size)
        }
    }
}
