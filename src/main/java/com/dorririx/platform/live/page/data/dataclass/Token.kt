/*
 * Wraps an optional RtcToken and an optional RtmToken, and parcels them as nested objects. Each
 * nested token is written inline after a 0/1 presence int. On reading, that flag decides whether
 * the matching CREATOR is called to consume the nested fields.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class Token(@SerializedName("rtc") val rtc: RtcToken?,
                 @SerializedName("rtm") val rtm: RtmToken?) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (rtc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested token writes straight into the same parcel with no length prefix. The
            // outer read therefore depends on RtcToken.CREATOR consuming exactly the slots that
            // this call writes, before the rtm flag is read.
            rtc.writeToParcel(parcel, flags)
        }
        if (rtm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rtm.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Token> {
        override fun createFromParcel(parcel: Parcel): Token {
            return Token(
                    if (parcel.readInt() == 0) null else RtcToken.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else RtmToken.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Token?> {
            return arrayOfNulls(size)
        }
    }

}
