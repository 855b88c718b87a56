/*
 * Holds an inviter's details sent with a stream invite. Moshi reads and writes it as JSON, and it
 * can be passed between Android components as a Parcelable. writeToParcel and CREATOR handle the
 * fields in one fixed order, so they must always change together.
 */
package com.dorririx.common.live.invite

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InviteUserMeta(
    @Json(name = "name")
    val name: String,
    @Json(name = "inviterRtcID")
    val inviterRtcID: Int,
    @Json(name = "inviterRtmID")
    val inviterRtmID: String,
    @Json(name = "invType")
    val invType: InviteType,
    @Json(name = "dp")
    val dp: String? = null,
    @Json(name = "profileId")
    val profileId: String? = null,
    @Json(name = "rtcToken")
    val rtcToken: String? = null,
    @Json(name = "rtmToken")
    val rtmToken: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(inviterRtcID)
        out.writeString(inviterRtmID)
        // The enum is written by its name and read back with InviteType.valueOf, so a name the
        // enum does not know throws IllegalArgumentException on read.
        out.writeString(invType.name)
        out.writeString(dp)
        out.writeString(profileId)
        out.writeString(rtcToken)
        out.writeString(rtmToken)
    }

    companion object {
        @JvmField
        val CREATOR = object  :Parcelable.Creator<InviteUserMeta>{
            override fun createFromParcel(parcel: Parcel) : InviteUserMeta {
                // Reads the fields in exactly the order writeToParcel wrote them. The non-null
                // asserts on name, inviterRtmID and the enum name throw if the parcel holds null
                // in those places.
                return  InviteUserMeta(parcel.readString()!!, parcel.readInt(), parcel.readString()!!, InviteType.valueOf(parcel.readString()!!), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            }

            override fun newArray(size: Int): Array<InviteUserMeta?> {
                return arrayOfNulls(size)
            }

        }
    }
}
