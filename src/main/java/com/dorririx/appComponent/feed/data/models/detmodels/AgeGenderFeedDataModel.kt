/*
 * A feed entry with an id, a type and a list of age and gender cards, built on BaseDetModel. It
 * parcels the list as a count followed by each card through writeParcelable. The creator rebuilds
 * the list by reading that many cards back.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.google.gson.annotations.SerializedName

data class AgeGenderFeedDataModel(
    @SerializedName("id") val id: String?,
    @SerializedName("ty") val type: String,
    @SerializedName("screenData") var screenData: List<AgeGenderCardData>
) : BaseDetModel() {

    private val feedTag = "agfc"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeInt(screenData.size)
        screenData.forEach {
            // writeParcelable records each card's class before its fields, so readParcelable can
            // rebuild the right AgeGenderCardData subclass, such as AgeCardData.
            dest.writeParcelable(it, flags)
        }
    }

    class AgeGenderFeedDataModelCreator : Parcelable.Creator<AgeGenderFeedDataModel> {

        override fun createFromParcel(parcel: Parcel): AgeGenderFeedDataModel {
            // type is non-null when written, so a parcel made by writeToParcel always has a string
            // at this point. A null here would throw at the not-null assertion.
            return AgeGenderFeedDataModel(
                id = parcel.readString(),
                type = parcel.readString()!!,
                screenData = parcel.readInt().run {
                    arrayListOf<AgeGenderCardData>().apply {
                        repeat(this@run) {
                            add(parcel.readParcelable(AgeGenderFeedDataModel::class.java.classLoader)!!)
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AgeGenderFeedDataModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<AgeGenderFeedDataModel> {
        override fun createFromParcel(parcel: Parcel): AgeGenderFeedDataModel {
            return AgeGenderFeedDataModelCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<AgeGenderFeedDataModel?> {
            return AgeGenderFeedDataModelCreator().newArray(size)
        }
    }

}
