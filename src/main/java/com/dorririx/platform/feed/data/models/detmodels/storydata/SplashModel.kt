/*
 * Holds one impression URL and a threshold read from the JSON keys "url" and "threshold_ms". It
 * parcels them as a string followed by a long, and the creator reads them back in that order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

data class SplashModel(@SerializedName("url") val impressionUrl:String,
                       @SerializedName("threshold_ms") val thresholdToSendImpressionInSeconds: Long
) : BaseModel(){
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out : Parcel, flags : Int) {
        out.writeString(impressionUrl)
        out.writeLong(thresholdToSendImpressionInSeconds)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplashModel> = ParcelCreator()
    }
    class ParcelCreator : Parcelable.Creator<SplashModel> {
        override fun createFromParcel(parcel : Parcel) : SplashModel {
            // readString() can return null, and the !! turns a null URL in the parcel into a
            // NullPointerException rather than a model.
            return SplashModel(parcel.readString()!!, parcel.readLong())
        }
        override fun newArray(size: Int) : Array<SplashModel?> {
            return arrayOfNulls(size)
        }
    }


}
