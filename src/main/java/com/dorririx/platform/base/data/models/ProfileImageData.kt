/*
 * Carries a single type string, mapped from the JSON key "ty", which it also passes to
 * BroadCastData's constructor. Equality, hashing and the parcel form all rest on that one string,
 * and the creator rebuilds the object from it alone.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ProfileImageData(@SerializedName("ty") private val type: String)
    : BroadCastData(type) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileImageData> = ProfileImageDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileImageData) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "ProfileImageData(ty=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
    }

    class ProfileImageDataCreator : Parcelable.Creator<ProfileImageData> {

        override fun createFromParcel(parcel: Parcel): ProfileImageData {
            // The !! makes reading a null string throw NullPointerException instead of building an
            // object with a null type.
            return ProfileImageData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProfileImageData?> {
            return arrayOfNulls(size)
        }
    }
}
