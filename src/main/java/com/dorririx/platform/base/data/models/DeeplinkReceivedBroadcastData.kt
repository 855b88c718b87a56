/*
 * Announces that a deeplink arrived, carrying its url and a ty string that defaults to
 * on_deeplink_received, as a BroadCastData payload that can go into a Parcel. The url has no
 * SerializedName, so Gson maps it by its field name.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DeeplinkReceivedBroadcastData(
    private val url:String?,
    @SerializedName("ty")
    private val ty: String = "on_deeplink_received"
): BroadCastData(ty){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeeplinkReceivedBroadcastData) return false
        if (url != other.url) return false
        if (ty != other.ty) return false
        return true
    }

    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + ty.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeeplinkReceivedBroadcastData(url=$url, ty=$ty)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(ty)
    }
    companion object CREATOR : Parcelable.Creator<DeeplinkReceivedBroadcastData> {
        override fun createFromParcel(parcel: Parcel): DeeplinkReceivedBroadcastData {
            // The ty read back is passed explicitly, so the parcel keeps whatever ty was written
            // instead of the default; the !! relies on writeToParcel always writing a non-null ty,
            // which the field's non-null type ensures.
            return DeeplinkReceivedBroadcastData(parcel.readString(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DeeplinkReceivedBroadcastData?> {
            return arrayOfNulls(size)
        }
    }
}
