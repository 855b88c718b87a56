/*
 * Signals a guest login as a BroadCastData payload whose only field is ty, defaulting to
 * guest_login. Equality and hashing depend on ty alone, so two instances with the default ty
 * compare equal. The parcel holds just that one string.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GuestLoginBroadcastData(
    @SerializedName("ty")
    private val ty: String = "guest_login"
): BroadCastData(ty){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestLoginBroadcastData) return false
        if (ty != other.ty) return false
        return true
    }
    override fun hashCode(): Int {
        return ty.hashCode()
    }
    override fun toString(): String {
        return "GuestLoginBroadcastData(ty=$ty)"
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ty)
    }
    companion object CREATOR : Parcelable.Creator<GuestLoginBroadcastData> {
        override fun createFromParcel(parcel: Parcel): GuestLoginBroadcastData {
            // Passes the stored ty rather than relying on the default, so a custom ty survives the
            // round trip.
            return GuestLoginBroadcastData(parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<GuestLoginBroadcastData?> {
            return arrayOfNulls(size)
        }
    }
}
