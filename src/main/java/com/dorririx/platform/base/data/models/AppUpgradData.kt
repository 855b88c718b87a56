/*
 * Upgrade flags broadcast as BroadCastData. Each nullable Boolean is parcelled as a presence int
 * and then a value int, so true gives 1,1, false gives 1,0 and null gives only 0. ty is written
 * last as a string.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AppUpgradData(
    val flexiUpdate: Boolean?, val forceUpdate: Boolean?,
    @SerializedName("ty") private val ty: String
) :
    BroadCastData(ty), Parcelable {

    override fun describeContents() : Int{
        return 0
    }

    /**
     * The creator reads back in this exact order: the flexiUpdate pair, the forceUpdate pair, then
     * ty.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (flexiUpdate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt((if (flexiUpdate) 1 else 0))
        }
        if (forceUpdate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt((if (forceUpdate) 1 else 0))
        }
        out.writeString(ty)
    }

    class AppUpgradDataCreator : Parcelable.Creator<AppUpgradData> {
        override fun createFromParcel(parcel: Parcel) : AppUpgradData {
            return AppUpgradData(
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int) : Array<AppUpgradData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The companion named CREATOR supplies the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<AppUpgradData> by AppUpgradDataCreator()
}
