/*
 * Holds two nullable flags and a type tag that is handed to BroadCastData. It packs them into a
 * Parcel with a presence marker per flag so that null survives the round trip.
 */
package com.dorririx.core.datasource

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import com.google.gson.annotations.SerializedName

data class InAppData
    constructor(var isShown: Boolean?,
                var isClosed: Boolean?,
                @SerializedName("ty") private val ty: String): BroadCastData(ty), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable flag is written as a presence marker followed by its value
        val shown = isShown
        if (shown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (shown) 1 else 0)
        }
        val closed = isClosed
        if (closed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (closed) 1 else 0)
        }
        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InAppData> {
        override fun createFromParcel(parcel: Parcel): InAppData {
            // Kotlin evaluates arguments left to right, so each marker is read before its value.
            // For isShown=true and isClosed=null, the parcel holds the ints 1, 1, 0 and then the
            // tag. These read back as true, then a lone 0 that becomes null. A null tag string
            // makes the assertion throw.
            return InAppData(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InAppData?> {
            return arrayOfNulls(size)
        }
    }

}
