/*
 * Holds a single url string read from JSON and passes it through a Parcel as one string; it
 * extends BaseDetModel rather than BaseModel.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.google.gson.annotations.SerializedName

data class HashTagData(
    @field:SerializedName("url")
    val url: String?
) : BaseDetModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }


    companion object CREATOR : Parcelable.Creator<HashTagData> {
        override fun createFromParcel(parcel: Parcel): HashTagData {
            // Reads back the one string that writeToParcel wrote, so a null url comes back as
            // null.
            return HashTagData(parcel.readString())
        }

        override fun newArray(size: Int): Array<HashTagData?> {
            return arrayOfNulls(size)
        }
    }
}
