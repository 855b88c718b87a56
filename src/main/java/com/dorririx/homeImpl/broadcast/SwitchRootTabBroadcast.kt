package com.dorririx.homeImpl.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import com.google.gson.annotations.SerializedName

/**
 * This broadcast can be sent to switch over root tabs
 * @param position index of the root tab to switch to.
 * */
data class SwitchRootTabBroadcast(
    val position: Int,
    @SerializedName("ty") private val ty:String = "SWITCH_ROOT_TAB") : BroadCastData("SWITCH_ROOT_TAB") {

    companion object CREATOR : Parcelable.Creator<SwitchRootTabBroadcast> {
        override fun createFromParcel(parcel: Parcel): SwitchRootTabBroadcast {
            return SwitchRootTabBroadcast(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SwitchRootTabBroadcast?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are written int first, then string; createFromParcel reads them back in that same
     * order, so changing the order on either side corrupts the restored object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }
}
