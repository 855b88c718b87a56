/*
 * Tells listeners whether a feed widget should show, as a BroadCastData payload holding an
 * optional showWidget flag and a ty string that can be passed through a Parcel.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FeedWidgetData(
	private val showWidget:Boolean?,
	@SerializedName("ty")
	private val ty:String
): BroadCastData(ty){
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FeedWidgetData) return false
		if (showWidget != other.showWidget) return false
		if (ty != other.ty) return false
		return true
	}
	override fun hashCode(): Int {
		// Kotlin's hashCode on a nullable value returns 0 for null, so no null check is needed
		// here.
		var result = showWidget.hashCode()
		result = 31 * result + ty.hashCode()
		return result
	}
	override fun toString(): String {
		return "FeedWidgetData(showWidget=$showWidget, ty=$ty)"
	}
	override fun describeContents(): Int {
		return 0
	}
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// A Boolean? takes two ints, a presence flag and then 1 or 0: true writes 1, 1, and null
		// writes only 0.
		if (showWidget == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(if (showWidget) 1 else 0)
		}
		parcel.writeString(ty)
	}
	companion object CREATOR : Parcelable.Creator<FeedWidgetData> {
		override fun createFromParcel(parcel: Parcel): FeedWidgetData {
			return FeedWidgetData(if (parcel.readInt() == 0) null else parcel.readInt() != 0, parcel.readString()!!)
		}
		override fun newArray(size: Int): Array<FeedWidgetData?> {
			return arrayOfNulls(size)
		}
	}
}
