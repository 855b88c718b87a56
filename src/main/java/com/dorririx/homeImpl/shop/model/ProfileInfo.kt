/*
 * Profile data parsed by Gson and flattened into a Parcel. The nullable channelInfo and fc each
 * carry a 0/1 flag ahead of their data, and createFromParcel reads the fields back in the same
 * order. StreamData is written inline, so its own write and read must also line up.
 */
package com.dorririx.homeImpl.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class ProfileInfo(
    @SerializedName("channelInfo") private val channelInfo: StreamData?,
    @SerializedName("fc") private val fc: Int?,
    @SerializedName("following") private val following: Int,
    @SerializedName("asviews") private val asviews: Int,
    @SerializedName("about") private val about: String
): BaseModel() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (channelInfo == null) 0 else 1)
        channelInfo?.writeToParcel(parcel, flags)
        // For example, fc 7 writes 1 and then 7, while null writes only 0. The reader checks that
        // flag before reading a second Int.
        parcel.writeInt(fc?.let { parcel.writeInt(1); it } ?: 0)
        parcel.writeInt(following)
        parcel.writeInt(asviews)
        parcel.writeString(about)
    }

    companion object CREATOR : Parcelable.Creator<ProfileInfo> {
        override fun createFromParcel(parcel: Parcel): ProfileInfo {
            return ProfileInfo(
                if (parcel.readInt() == 0) null else StreamData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProfileInfo?> {
            return arrayOfNulls(size)
        }
    }
}
