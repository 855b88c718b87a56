/*
 * Holds a single eid string read from JSON and passes it through a Parcel as one string; it
 * extends BaseDetModel.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.google.gson.annotations.SerializedName

data class MentionData(
    @field:SerializedName("eid")
    val eid: String?
) : BaseDetModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(eid)
    }


    companion object CREATOR : Parcelable.Creator<MentionData> {
        override fun createFromParcel(parcel: Parcel): MentionData {
            // Reads the one string that writeToParcel wrote, so a null eid comes back as null.
            return MentionData(parcel.readString())
        }

        override fun newArray(size: Int): Array<MentionData?> {
            return arrayOfNulls(size)
        }
    }
}
