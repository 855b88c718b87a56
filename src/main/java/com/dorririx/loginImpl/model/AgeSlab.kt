/*
 * Carries an id and display text read from JSON through Gson, and passes them between Android
 * components as a Parcelable by writing and reading both strings in a fixed order.
 */
package com.dorririx.loginImpl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AgeSlab(
        @field:SerializedName("id") val id: String?,
        @field:SerializedName("txt") val text: String?
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(id)
		out.writeString(text)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AgeSlab> = object : Parcelable.Creator<AgeSlab> {
			// Reads id first and then text, which matches the order writeToParcel uses; swapping
			// either side would exchange the two fields.
			override fun createFromParcel(parcel: Parcel): AgeSlab = AgeSlab(parcel.readString(), parcel.readString())
			override fun newArray(size: Int): Array<AgeSlab?> = arrayOfNulls(size)
		}
	}

}
