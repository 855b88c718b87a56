/*
 * Groups optional button display data with an optional list of click Beacons, as read by Gson, and
 * parcels both behind 1/0 presence markers. The reader mirrors the writer: the view data comes
 * first through its own CREATOR, then the list is rebuilt one Beacon at a time.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class ButtonConfig(
    @SerializedName("pFeat") val storyButtonViewData: StoryButtonViewData?,
    @SerializedName("clickTrackers") val clickTracker: List<Beacon>?
) : BaseModel() {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (storyButtonViewData != null) {
            dest.writeInt(1)
            storyButtonViewData.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (clickTracker != null) {
            dest.writeInt(1)
            // The list is written as marker, count, then each Beacon's url. Two beacons give 1, 2,
            // url1, url2, and an empty list gives 1, 0.
            dest.writeInt(clickTracker.size)
            for (item in clickTracker) {
                item.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ButtonConfig> {
        override fun createFromParcel(parcel: Parcel): ButtonConfig {
            val storyButtonViewData = if (parcel.readInt() != 0) StoryButtonViewData.CREATOR.createFromParcel(parcel) else null
            val clickTracker = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val temp = ArrayList<Beacon>(size)
                // Counting down from the stored size reads exactly as many Beacons as were
                // written. A size of 0 leaves an empty list rather than null.
                while (size != 0) {
                    temp.add(Beacon.CREATOR.createFromParcel(parcel))
                    size--
                }
                temp
            } else null
            return ButtonConfig(storyButtonViewData, clickTracker)
        }

        override fun newArray(size: Int): Array<ButtonConfig?> {
            return arrayOfNulls(size)
        }
    }
}
