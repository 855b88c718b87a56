/*
 * Holds optional on and off values for a feature toggle. They are read from the JSON keys on and
 * off and carried between Android components as a Parcelable.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToggleMode(
    @Json(name = "on")
    val onFeatureValue: String?,
    @Json(name = "off")
    val offFeatureValue: String?
) : Parcelable {

    /**
     * Writes on first, then off, and createFromParcel reads them in that order. Parcel.writeString
     * accepts null, so absent values survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(onFeatureValue)
        parcel.writeString(offFeatureValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ToggleMode> {
        override fun createFromParcel(parcel: Parcel): ToggleMode {
            return ToggleMode(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ToggleMode?> {
            return arrayOfNulls(size)
        }
    }
}
