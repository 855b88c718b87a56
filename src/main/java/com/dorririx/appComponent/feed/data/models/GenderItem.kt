/*
 * Describes one gender option with an id, a label and an icon url, mapped from the "id", "txt" and
 * "icon" keys. It implements Parcelable directly rather than through BaseModel.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GenderItem(
        @SerializedName("id") val id: String?,
        @SerializedName("txt") val name: String?,
        @SerializedName("icon") val iconUrl: String?
) : Parcelable {

    /**
     * The three strings are written in constructor order and CREATOR reads them back in the same
     * order. Any of them may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GenderItem> {
        override fun createFromParcel(parcel: Parcel): GenderItem {
            return GenderItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<GenderItem?> {
            return arrayOfNulls(size)
        }
    }
}
