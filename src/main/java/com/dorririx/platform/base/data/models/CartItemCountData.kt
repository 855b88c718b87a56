/*
 * Carries an optional item count and a ty string as a BroadCastData payload, filled by Gson from
 * the keys item_count and ty and passed between Android components as a Parcelable. Equality and
 * hashing cover both fields.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CartItemCountData(
	@SerializedName("item_count")
	val itemCount: Int?,
	@SerializedName("ty")
	private val ty:String
): BroadCastData(ty){
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CartItemCountData) return false
		if (itemCount != other.itemCount) return false
		if (ty != other.ty) return false
		return true
	}
	override fun hashCode(): Int {
		var result = itemCount ?: 0
		result = 31 * result + (ty?.hashCode() ?: 0)
		return result
	}
	override fun toString(): String {
		return "CartItemCountData(itemCount=$itemCount, ty=$ty)"
	}
	override fun describeContents(): Int {
		return 0
	}
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// A leading 0/1 flag marks whether a count follows, so null and 0 stay distinct: null
		// writes just 0, while a count of 5 writes 1 then 5.
		if (itemCount == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(itemCount)
		}
		parcel.writeString(ty)
	}
	companion object CREATOR : Parcelable.Creator<CartItemCountData> {
		override fun createFromParcel(parcel: Parcel): CartItemCountData {
			return CartItemCountData(if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString()!!)
		}
		override fun newArray(size: Int): Array<CartItemCountData?> {
			return arrayOfNulls(size)
		}
	}
}
