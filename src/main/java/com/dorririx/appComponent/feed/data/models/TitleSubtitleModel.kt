/*
 * Pairs an optional title and subtitle parsed from JSON and parcels them as two strings, title
 * first. The creator reads them back in that order, and the companion CREATOR delegates to a new
 * TitleSubtitleModelCreator.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TitleSubtitleModel(@SerializedName("title")
                              val title: String?,
                              @SerializedName("subTitle")
                              val subTitle: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
    }

    class TitleSubtitleModelCreator : Parcelable.Creator<TitleSubtitleModel> {
        override fun createFromParcel(parcel: Parcel): TitleSubtitleModel {
            // Arguments are evaluated left to right, so the first readString fills title and the
            // second fills subTitle, matching writeToParcel. Swapping either order would exchange
            // the two values.
            return TitleSubtitleModel(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<TitleSubtitleModel?> {
            return arrayOfNulls(size)
        }
    }
    companion object CREATOR : Parcelable.Creator<TitleSubtitleModel> {
        override fun createFromParcel(parcel: Parcel): TitleSubtitleModel {
            return TitleSubtitleModelCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<TitleSubtitleModel?> {
            return TitleSubtitleModelCreator().newArray(size)
        }
    }
}
