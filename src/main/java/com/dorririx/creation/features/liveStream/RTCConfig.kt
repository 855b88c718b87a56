/*
 * Holds a token and a numeric user id, read from JSON through Moshi and passed between Android
 * components as a Parcelable.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RTCConfig(@Json(name = "token") val token: String, @Json(name = "userCommId") val userCommId: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel: the token string first, then the int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        out.writeInt(userCommId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RTCConfig> = object : Parcelable.Creator<RTCConfig> {

            override fun createFromParcel(parcel: Parcel): RTCConfig {
                // A null token read from the parcel throws NullPointerException at !!.
                return RTCConfig(parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<RTCConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
