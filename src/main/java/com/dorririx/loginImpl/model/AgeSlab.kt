package com.dorririx.loginImpl.model

import android.os.Parcel
import android.os.Parcelable
import he.c_2

data class AgeSlab(
        @field:c_2("id") val id: String?,
        @field:c_2("txt") val text: String?
) : Parcelable {
	override fun describeContents(): Int = 0

	/**
	 * Fields are written id then text; createFromParcel reads them in the same order, so any
	 * change must be made in both places.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(id)
		out.writeString(text)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AgeSlab> = object : Parcelable.Creator<AgeSlab> {
			override fun createFromParcel(parcel: Parcel): AgeSlab = AgeSlab(parcel.readString(), parcel.readString())
			override fun newArray(size: Int): Array<AgeSlab?> = arrayOfNulls(size)
		}
	}

}
