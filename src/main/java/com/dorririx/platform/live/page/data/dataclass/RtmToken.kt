/*
 * Holds a token string and a string id mapped from JSON, and copies both through a Parcel by hand.
 * createFromParcel reads them back in the same order that writeToParcel writes them.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class RtmToken(@SerializedName("token") val token: String?,
                    @SerializedName("userHashId") val userHashId: String?) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both strings are written without a presence flag, because writeString can carry null
        // directly.
        parcel.writeString(token)
        parcel.writeString(userHashId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RtmToken> {
        override fun createFromParcel(parcel: Parcel): RtmToken {
            return RtmToken(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<RtmToken?> {
            return arrayOfNulls(size)
        }
    }

}
