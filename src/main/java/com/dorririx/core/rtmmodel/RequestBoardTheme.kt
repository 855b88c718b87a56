/*
 * Holds a board theme's icon and background strings, under the Gson names ic and cb, and passes
 * them as a Parcelable.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dorririx.common.gson.BaseModel

@Keep
data class RequestBoardTheme (
        @com.google.gson.annotations.SerializedName("ic")
        val icon: String?,
        @com.google.gson.annotations.SerializedName("cb")
        val background: String?
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null itself, so unlike the numeric and flag fields in the sibling
        // models, no presence int is written.
        out.writeString(icon)
        out.writeString(background)
    }

    class ThemeParcelCreator : Parcelable.Creator<RequestBoardTheme> {
        override fun createFromParcel(parcel: Parcel): RequestBoardTheme {
            // Reads icon and then background, matching the write order. Swapping either side would
            // swap the two values.
            return RequestBoardTheme(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RequestBoardTheme?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardTheme> = ThemeParcelCreator()
    }
}
