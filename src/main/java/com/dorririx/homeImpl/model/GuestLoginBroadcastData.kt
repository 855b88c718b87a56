/*
 * Parcelable broadcast payload whose only state is the type string ty. It defaults to guest_login
 * and is passed up to BroadCastData, and equality, hashing and parceling all use ty alone.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.core.models.BroadCastData

class GuestLoginBroadcastData(@SerializedName("ty") private val ty: String = "guest_login"):
        BroadCastData(ty) {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is GuestLoginBroadcastData) return false
        if (ty != other.ty) return false
        return true
    }

    override fun hashCode(): Int {
        return ty.hashCode()
    }
    override fun toString(): String {
        return "GuestLoginBroadcastData(ty=$ty)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes only ty, so createFromParcel reads back exactly one string.
        dest.writeString(ty)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuestLoginBroadcastData> = GuestLoginBroadcastCreator()
    }

    class GuestLoginBroadcastCreator : Parcelable.Creator<GuestLoginBroadcastData> {
        override fun createFromParcel(source: Parcel): GuestLoginBroadcastData {
            // ty is non-null, so writeToParcel never writes null; the !! throws only if the parcel
            // does not hold what writeToParcel wrote.
            return GuestLoginBroadcastData(source.readString()!!)
        }

        override fun newArray(size: Int): Array<GuestLoginBroadcastData?> {
            return arrayOfNulls(size)

        }
    }
}
