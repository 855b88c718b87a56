/*
 * Carries a pair of nullable colour strings read from the JSON keys "start" and "end" and moves
 * them through an Android Parcel. writeToParcel writes startCol then endCol, and ParcelCreator
 * reads them back in that same order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

data class GradientModel(@SerializedName("start")val startCol:String?,
                        @SerializedName("end") val endCol: String?): BaseModel() {
    override fun describeContents(): Int { return 0}
    override fun writeToParcel(out : Parcel, flags : Int) {

        out.writeString(startCol)
        out.writeString(endCol)

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GradientModel> = ParcelCreator()
    }
    class ParcelCreator : Parcelable.Creator<GradientModel> {
        override fun createFromParcel(parcel : Parcel) : GradientModel {
            // The two reads are positional and must follow the write order, or start and end would
            // swap.
            return GradientModel(parcel.readString(), parcel.readString())
        }
        override fun newArray(size: Int) : Array<GradientModel?> {
            return arrayOfNulls(size)
        }
    }
}
