/*
 * Holds a URL and an optional enabled flag, read by Gson from JSON and written to and read from a
 * Parcel in that same field order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class ActionConfig(
    @SerializedName("url") val url: String?,
    @SerializedName("enabled") val enabled: Boolean?
) : BaseModel() {
    override fun describeContents(): Int {
        return 0
    }

    // A non-null flag is written as a 1 marker followed by its value; null as a single 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // Kotlin evaluates this if-expression before the outer writeInt runs, so the inner
        // writeInt(1) lands first. The 1 or 0 returned here follows it, for example 1, 0 for a
        // false flag.
        dest.writeInt(
            if (enabled != null) {
                dest.writeInt(1)
                if (enabled) 1 else 0
            } else 0
        )
    }

    companion object CREATOR : Parcelable.Creator<ActionConfig> {
        override fun createFromParcel(parcel: Parcel): ActionConfig {
            return ActionConfig(
                parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() != 0
                else null
            )
        }

        override fun newArray(size: Int): Array<ActionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
