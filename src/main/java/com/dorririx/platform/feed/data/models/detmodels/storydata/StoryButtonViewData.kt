/*
 * Describes a story button with three nullable strings mapped from the JSON keys "type", "txt" and
 * "val". They are parcelled in the order pFeat, pText, pFeatVal. The creator passes the three
 * reads to the constructor by position, and since all three share one type, reordering either side
 * swaps fields without any error.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

data class StoryButtonViewData(@SerializedName("type") val pFeat: String?,
                               @SerializedName("txt")val pText:String?,
                               @SerializedName("val")val pFeatVal:String?): BaseModel() {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out : Parcel, flags : Int) {
        out.writeString(pFeat)
        out.writeString(pText)
        out.writeString(pFeatVal)


    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryButtonViewData> = ParcelCreator()
    }
    class ParcelCreator : Parcelable.Creator<StoryButtonViewData> {
        override fun createFromParcel(parcel : Parcel) : StoryButtonViewData {
            return StoryButtonViewData(parcel.readString(), parcel.readString(), parcel.readString())
        }
        override fun newArray(size: Int) : Array<StoryButtonViewData?> {
            return arrayOfNulls(size)
        }
    }

}
