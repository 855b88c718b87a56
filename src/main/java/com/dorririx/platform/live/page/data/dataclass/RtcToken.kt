/*
 * Holds a token string and a nullable int id mapped from JSON, and copies them through an Android
 * Parcel by hand. The write and read sides must keep the same order, the string and then the id,
 * or every later read misaligns.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class RtcToken(@SerializedName("token") val token: String?,
                    @SerializedName("userCommId") val userCommId: Int?) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // An int slot cannot hold null, so a flag comes first: id 42 writes 1 then 42, and null
        // writes only 0.
        if (userCommId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userCommId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RtcToken> {
        override fun createFromParcel(parcel: Parcel): RtcToken {
            return RtcToken(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<RtcToken?> {
            return arrayOfNulls(size)
        }
    }

}
