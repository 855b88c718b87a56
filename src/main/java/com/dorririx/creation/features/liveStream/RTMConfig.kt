/*
 * Same shape as the RTC config but with a string user hash id; it is read from JSON with Moshi and
 * travels as a Parcelable.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RTMConfig(@Json(name = "token") val token: String, @Json(name = "userHashId") val userHashId: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes token and then userHashId, and createFromParcel reads the two strings back in that
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        out.writeString(userHashId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RTMConfig> = object : Parcelable.Creator<RTMConfig> {
            override fun createFromParcel(parcel: Parcel): RTMConfig {
                // If either string reads back as null, it throws at !!.
                return RTMConfig(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<RTMConfig?> {
                return arrayOfNulls(size)

            }
        }
    }
}
