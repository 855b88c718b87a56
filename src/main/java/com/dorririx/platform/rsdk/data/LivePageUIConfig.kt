/*
 * Parcelable UI settings for a live page: showCross travels as an int that is read as true when
 * nonzero, and tabType travels as its enum constant name.
 */
package com.dorririx.platform.rsdk.data

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class LivePageUIConfig(
    val showCross: Boolean, val tabType: TabType
) : BaseModel() {
    /**
     * Reading throws if the string is null or names no TabType constant, so the name that was
     * written must match an existing constant.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        TabType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (showCross) 1 else 0)
        parcel.writeString(tabType.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LivePageUIConfig> {
        override fun createFromParcel(parcel: Parcel): LivePageUIConfig {
            return LivePageUIConfig(parcel)
        }

        override fun newArray(size: Int): Array<LivePageUIConfig?> {
            return arrayOfNulls(size)
        }
    }
}
