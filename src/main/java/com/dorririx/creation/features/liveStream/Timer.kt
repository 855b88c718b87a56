/*
 * Holds a timer's type label and integer value. It is read from JSON, with the type under key ty,
 * and passed between Android components as a Parcelable.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Timer(
    @Json(name = "ty")
    val type: String,
    @Json(name = "timerValue")
    val timerValue: Int
) : Parcelable {

    /**
     * Writes the string, then the int; createFromParcel must read them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(timerValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Timer> {
        override fun createFromParcel(parcel: Parcel): Timer {
            return Timer(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<Timer?> {
            return arrayOfNulls(size)
        }
    }
}
