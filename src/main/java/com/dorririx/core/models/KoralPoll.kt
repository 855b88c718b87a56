/*
 * Carries one enabled flag, mapped by Gson, between Android components as a Parcelable.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class KoralPoll(
    @SerializedName("enabled")
    private val enabled : Boolean
): Parcelable {

    /**
     * Any nonzero int reads back as true. This matches writeToParcel, which stores the boolean as
     * 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(enabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KoralPoll> {
        override fun createFromParcel(parcel: Parcel): KoralPoll {
            return KoralPoll(parcel)
        }

        override fun newArray(size: Int): Array<KoralPoll?> {
            return arrayOfNulls(size)
        }
    }
}
