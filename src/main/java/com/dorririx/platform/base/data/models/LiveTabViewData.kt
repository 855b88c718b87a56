/*
 * Marks a live tab view as a BroadCastData payload with only a ty string, which Gson reads from
 * the key ty and the parcel stores as its sole entry. Equality and hashing rest on ty alone.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LiveTabViewData(
	@SerializedName("ty")
	private val ty:String
): BroadCastData(ty){
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LiveTabViewData) return false
		if (ty != other.ty) return false
		return true
	}
	override fun hashCode(): Int {
		return ty.hashCode()
	}
	override fun toString(): String {
		return "LiveTabViewData(ty=$ty)"
	}
	override fun describeContents(): Int {
		return 0
	}
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(ty)
	}
	companion object CREATOR : Parcelable.Creator<LiveTabViewData> {
		override fun createFromParcel(parcel: Parcel): LiveTabViewData {
			// The !! relies on writeToParcel having written a non-null ty, which the non-null
			// field type ensures.
			return LiveTabViewData(parcel.readString()!!)
		}
		override fun newArray(size: Int): Array<LiveTabViewData?> {
			return arrayOfNulls(size)
		}
	}
}
