/*
 * Holds a gradient's start and end colour strings, both optional, and parcels them as two strings
 * in that order.
 */
package com.dorririx.core.models

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class GradientModel(@SerializedName("start") val startCol: String?, @SerializedName("end") val endCol: String?): BaseModel() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel:Parcel, flag: Int) {
        parcel.apply{
            writeString(startCol)
            writeString(endCol)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GradientModel> = GradientModelCreator()
    }
    class GradientModelCreator : Parcelable.Creator<GradientModel> {
        /**
         * Reads the two strings in the order writeToParcel wrote them; null values come back as
         * null, since neither string is asserted non-null here.
         */
        override fun createFromParcel(parcel: Parcel): GradientModel {
            return GradientModel(
                    parcel.readString(), parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<GradientModel?> {
            return arrayOfNulls(size)
        }
    }
}
