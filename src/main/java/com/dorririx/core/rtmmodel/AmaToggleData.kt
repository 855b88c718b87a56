/*
 * Holds whether a toggle is enabled and its cost, parsed from JSON, and parcels them with a
 * presence flag ahead of each nullable value so null survives the round trip.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class AmaToggleData (
    @SerializedName("is_enbld") val isEnabled: Boolean?,
    @SerializedName("cost") val cost: Long?) : BaseModel(), Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, isEnabled false with cost 50 writes 1, 0, 1, 50L, and both null writes
            // 0, 0.
            parcel.writeInt(if (isEnabled) 1 else 0)
        }
        if (cost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(cost)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmaToggleData> {
        override fun createFromParcel(parcel: Parcel): AmaToggleData {
            // Each flag is checked before its value is read, so an absent field uses only the flag
            // int.
            return AmaToggleData(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong()

            )
        }

        override fun newArray(size: Int): Array<AmaToggleData?> {
            return arrayOfNulls(size)
        }
    }

}
