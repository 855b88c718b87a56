/*
 * Describes one impression entry, a URL and a threshold, mapped by Gson and parcelled as a string
 * followed by a long. ImpressionsModel parcels its list by calling these methods for each entry.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class SplashModel(
        @SerializedName("url")
        private val impressionUrl: String,

        @SerializedName("threshold_ms")
        private val thresholdToSendImpressionInSeconds: Long
): BaseModel(), Parcelable {

    /**
     * Reads the string and then the long, matching the order in writeToParcel. The !! fails with a
     * NullPointerException if the string read back is null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(impressionUrl)
        parcel.writeLong(thresholdToSendImpressionInSeconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SplashModel> {
        override fun createFromParcel(parcel: Parcel): SplashModel {
            return SplashModel(parcel)
        }

        override fun newArray(size: Int): Array<SplashModel?> {
            return arrayOfNulls(size)
        }
    }
}
