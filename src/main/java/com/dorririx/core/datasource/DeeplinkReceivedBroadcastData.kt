/*
 * Defines a broadcast payload that carries a nullable url, and it can be written to and rebuilt
 * from a Parcel. Its type tag ty defaults to on_deeplink_received and is handed to BroadCastData.
 */
package com.dorririx.core.datasource

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import com.google.gson.annotations.SerializedName

data class DeeplinkReceivedBroadcastData(val url: String?,
                                         @SerializedName("ty") private val ty: String = "on_deeplink_received")
: BroadCastData(ty), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // The write order, url then ty, must match the read order in createFromParcel, or the tag
        // would end up in url.
        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeeplinkReceivedBroadcastData> {
        override fun createFromParcel(parcel: Parcel): DeeplinkReceivedBroadcastData {
            // ty is read with a non-null assertion, so a parcel whose second string is null throws
            // here instead of building the object.
            return DeeplinkReceivedBroadcastData(
                parcel.readString(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DeeplinkReceivedBroadcastData?> {
            return arrayOfNulls(size)
        }
    }
}
