/*
 * Carries five optional story text fields and writes them to an Android Parcel and back, so
 * instances can be passed between components. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.dorririx.appComponent.model

import android.os.Parcel
import android.os.Parcelable

data class HelpCenterDetailsModel(val storyTitle: String?,
                                  val storyFlag: String?,
                                  val storyDate: String?,
                                  val storyUserHandle: String?,
                                  val storyUrl: String?
                                  ) : Parcelable {
    /**
     * Writes the fields in constructor order; null strings are written as nulls and read back as
     * nulls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storyTitle)
        parcel.writeString(storyFlag)
        parcel.writeString(storyDate)
        parcel.writeString(storyUserHandle)
        parcel.writeString(storyUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HelpCenterDetailsModel> {
        override fun createFromParcel(parcel: Parcel): HelpCenterDetailsModel {
            // Reads the strings in the order writeToParcel wrote them, title first and URL last;
            // reordering either side silently swaps field values.
            return HelpCenterDetailsModel(parcel.readString(),parcel.readString(),parcel.readString(),
                    parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<HelpCenterDetailsModel?> {
            return arrayOfNulls(size)
        }
    }
}
