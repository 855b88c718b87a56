/*
 * Pairs an id with a status string and passes them through a Parcel as two strings, written and
 * read in the same order.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AgoraPlayerRes(
    val id: String,
    val status:String

) : Parcelable {
    override fun writeToParcel(parcelOut: Parcel, flags: Int) {
        with(parcelOut) {
            writeString(id)
            writeString(status)
        }
    }

    override fun describeContents() = 0

    /**
     * Parcelable creator
     */
    companion object CREATOR : Parcelable.Creator<AgoraPlayerRes> {
        override fun createFromParcel(parcel: Parcel) = AgoraPlayerRes(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AgoraPlayerRes>(size)
    }

    /**
     * Both fields are non-null, so a parcel holding null at either position makes the !! throw.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        status = parcel.readString()!!
    )
}
