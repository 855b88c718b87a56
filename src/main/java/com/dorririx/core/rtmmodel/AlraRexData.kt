/*
 * Holds a nullable scale type and resolution string read from JSON by their serialized names, and
 * passes them between components as a Parcelable whose write order and read order must match field
 * for field.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class AlraRexData (
    @SerializedName("scaleType") val scaleType: Int?,
    @SerializedName("resolution") val resolution: String?) : BaseModel(), Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Int is written as a presence flag (0 absent, 1 present) and then its value,
        // so null survives the round trip; createFromParcel reads the flag first and so must stay
        // in step with this order.
        if (scaleType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scaleType)
        }
        parcel.writeString(resolution)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlraRexData> {
            override fun createFromParcel(parcel: Parcel): AlraRexData {
        return AlraRexData(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<AlraRexData?> {
        return arrayOfNulls(size)
    }
}}
