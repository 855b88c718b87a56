/*
 * Holds five nullable strings describing a help-center story and makes them Parcelable, writing
 * and reading them in one fixed order.
 */
package com.dorririx.model

import android.os.Parcel
import android.os.Parcelable

data class HelpCenterDetailsModel(val storyTitle: String?,
                                  val storyFlag: String?,

                                  val storyDate: String?,

                                  val storyUserHandle: String?,

                                  val storyUrl: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel; a null field is written as a
     * null string and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storyTitle)
        parcel.writeString(storyFlag)
        parcel.writeString(storyDate)
        parcel.writeString(storyUserHandle)
        parcel.writeString(storyUrl)
    }

    companion object CREATOR : Parcelable.Creator<HelpCenterDetailsModel?> {
        override fun createFromParcel(parcel: Parcel): HelpCenterDetailsModel? {
            // Arguments are evaluated left to right, so the five reads map in turn to title, flag,
            // date, user handle and url.
            return HelpCenterDetailsModel(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<HelpCenterDetailsModel?> {
            return arrayOfNulls(size)
        }
    }

}
