/*
 * Holds a badge that Gson maps from the JSON keys icon and title and that can also travel through
 * Android parcels.
 */
package com.dorririx.core.live.data

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class StoryUserBadge(
    @SerializedName("icon") val iconUrl: String?,
    @SerializedName("title") private val title: String?
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The icon must be written before the title, because createFromParcel reads them back in that
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(iconUrl)
        out.writeString(title)
    }

    class StoryUserBadgeCreator : Parcelable.Creator<StoryUserBadge> {
        override fun createFromParcel(parcel: Parcel): StoryUserBadge {
            return StoryUserBadge(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StoryUserBadge?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static field that Android uses to rebuild badges from parcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StoryUserBadge> = StoryUserBadgeCreator()
    }
}
