/*
 * Broadcast that carries a root tab position along with a ty tag, and is parcelled as position
 * first and then ty.
 */
package com.dorririx.platform.channels.data

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.base.data.models.BroadCastData
import com.google.gson.annotations.SerializedName

data class SwitchRootTabBroadcast(
    val position: Int,
    @field:SerializedName("ty")
    private val ty: String = "SWITCH_ROOT_TAB"
) : BroadCastData("SWITCH_ROOT_TAB") {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        out.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SwitchRootTabBroadcast> {
        override fun createFromParcel(parcel: Parcel): SwitchRootTabBroadcast {
            return SwitchRootTabBroadcast(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SwitchRootTabBroadcast?> {
            return arrayOfNulls(size)
        }
    }
}
