/*
 * Holds one optional eid string that Gson fills from the "eid" key, and parcels it as a single
 * nullable string; a null eid is written and read back as null with no marker int.
 */
package com.dorririx.platform.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MentionData(
    @SerializedName("eid")
    val eid: String?
) : BaseDetModel() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run { writeString(eid) }
    }

    companion object CREATOR : Parcelable.Creator<MentionData> {
        override fun createFromParcel(source: Parcel): MentionData {

            return MentionData(
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<MentionData?> = arrayOfNulls(size)
    }
}
