/*
 * Holds one ty string, passes it to the BroadCastData superclass, and parcels only that string.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfileImageData(@SerializedName("ty")
                            private val ty: String): BroadCastData(ty), Parcelable {

    /**
     * The !! throws a NullPointerException if the parcel holds a null string at this position.
     * writeToParcel writes the non-null ty here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileImageData> {
        override fun createFromParcel(parcel: Parcel): ProfileImageData {
            return ProfileImageData(parcel)
        }

        override fun newArray(size: Int): Array<ProfileImageData?> {
            return arrayOfNulls(size)
        }
    }

}
