/*
 * Page content for the age and gender flow: heading, subheading, optional gender options and
 * ctaText, parsed from JSON and built on BaseModel. writeToParcel writes the two strings, then the
 * option list with a presence flag and a count, then ctaText. The creator reads in that same order
 * and uses GenderOption's companion creator for each option.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class AgeGenderPageData(
    @SerializedName("heading") val heading: String?,
    @SerializedName("subHeading") val subHeading: String?,
    @SerializedName("genderOptions") val genderOption: List<GenderOption>?,
    @SerializedName("ctaText") val ctaText: String?
) : BaseModel() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(heading)
        dest.writeString(subHeading)

        // ctaText comes after the list, so the reader has to read every option before it reaches
        // ctaText. A null list writes just 0, while an empty list writes 1 then 0.
        if (genderOption == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(genderOption.size)
            genderOption.forEach { option ->
                option.writeToParcel(dest, flags)
            }
        }

        dest.writeString(ctaText)
    }

    class AgeGenderPageDataCreator : Parcelable.Creator<AgeGenderPageData> {

        override fun createFromParcel(parcel: Parcel): AgeGenderPageData {
            return AgeGenderPageData(
                heading = parcel.readString(),
                subHeading = parcel.readString(),
                genderOption = if (parcel.readInt() == 0) {
                    null
                } else {
                    val count = parcel.readInt()
                    // The count sets the starting capacity of the ArrayList, and repeat adds
                    // exactly that many options read from the parcel.
                    ArrayList<GenderOption>(count).apply {
                        repeat(count) {
                            add(GenderOption.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                ctaText = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AgeGenderPageData?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<AgeGenderPageData> {
        override fun createFromParcel(parcel: Parcel): AgeGenderPageData {
            return AgeGenderPageDataCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<AgeGenderPageData?> {
            return AgeGenderPageDataCreator().newArray(size)
        }
    }
}
