/*
 * Holds a single enabled flag that Gson fills from the "enabled" JSON key, and carries that flag
 * across Android Parcels.
 */
package com.dorririx.platform.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class KoralPoll(
    @SerializedName("enabled")
    val enabled: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Encodes the flag as an int, 1 for true and 0 for false; createFromParcel treats any
        // non-zero int as true.
        dest.run { writeInt(if (enabled) 1 else 0) }
    }

    companion object CREATOR : Parcelable.Creator<KoralPoll> {
        override fun createFromParcel(source: Parcel): KoralPoll {

            return KoralPoll(
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<KoralPoll?> = arrayOfNulls(size)
    }
}
