/*
 * Reports the state of an in-app element through two mutable optional flags, isShown and isClosed,
 * plus a ty string, as a BroadCastData payload that can be parceled. hashCode and equals read the
 * flags' current values, so both follow any later assignment.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class InAppData(
	var isShown:Boolean?,
	var isClosed:Boolean?,
	@SerializedName("ty")
	private val ty:String
): BroadCastData(ty){
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is InAppData) return false
		if (isShown != other.isShown) return false
		if (isClosed != other.isClosed) return false
		if (ty != other.ty) return false
		return true
	}
	override fun hashCode(): Int {
		var result = isShown.hashCode()
		result = 31 * result + (isClosed.hashCode())
		result = 31 * result + ty.hashCode()
		return result
	}
	override fun toString(): String {
		return "InAppData(isShown=$isShown, isClosed=$isClosed, ty=$ty)"
	}
	override fun describeContents(): Int {
		return 0
	}
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (isShown == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// Each flag is written as a presence flag and then a value, so at most four ints come
			// before ty: isShown true with isClosed null writes 1, 1, 0, then ty.
			parcel.writeInt(if (isShown!!) 1 else 0)
		}
		if (isClosed == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(if (isClosed!!) 1 else 0)
		}
		parcel.writeString(ty)
	}
	companion object CREATOR : Parcelable.Creator<InAppData> {
		override fun createFromParcel(parcel: Parcel): InAppData {
			return InAppData(
				if (parcel.readInt() == 0) null else parcel.readInt() != 0,
				if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
				parcel.readString()!!
			)
		}
		override fun newArray(size: Int): Array<InAppData?> {
			return arrayOfNulls(size)
		}
	}
}
