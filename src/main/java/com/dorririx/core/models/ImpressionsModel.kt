/*
 * Wraps a nullable list of SplashModel entries mapped by Gson and parcels that list by hand.
 * writeToParcel writes a presence flag, then the count, then each entry through
 * SplashModel.writeToParcel. The Parcel constructor reads these back in the same order through
 * SplashModel.createFromParcel.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class ImpressionsModel(
        @SerializedName("impressionArr")
        private val impressionArray: ArrayList<SplashModel>?
): BaseModel(), Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.run {
                // A flag of 0 gives a null list. Any other flag means a count follows, and then
                // that many entries.
                if (readInt() == 0) null
                else {
                    val count = readInt()
                    val tmpImpressionArr = ArrayList<SplashModel>(count)
                    for (i in 0 until count) {
                        tmpImpressionArr.add(SplashModel.createFromParcel(parcel))
                    }
                    tmpImpressionArr
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        impressionArray.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                // For example, two entries are written as 1, then 2, then each entry's string and
                // long in turn.
                parcel.writeInt(this.size)
                this.forEach { eachArticle -> eachArticle.writeToParcel(parcel, flags) }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImpressionsModel> {
        override fun createFromParcel(parcel: Parcel): ImpressionsModel {
            return ImpressionsModel(parcel)
        }

        override fun newArray(size: Int): Array<ImpressionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
