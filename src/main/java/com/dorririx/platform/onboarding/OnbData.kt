/*
 * Parcelable onboarding payload saying whether to show the intro flow and which screens to show,
 * tagged with a type string passed to BroadCastData. fromJson builds one only when showIntroFlow
 * is true and screens is non-empty, and otherwise returns null. For each nullable field the parcel
 * holds a presence int and then the value, followed by the type string. createFromParcel must read
 * in exactly the order writeToParcel writes.
 */
package com.dorririx.platform.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.extentions.isTrue
import org.json.JSONObject
import com.google.gson.annotations.SerializedName

class OnbData (@SerializedName("showIntroFlow") val showIntroFlow : Boolean? = false
, @SerializedName("screens") val screens : List<Int>? = null, @SerializedName("ty") private val ty : String = "ONB_DATA") : BroadCastData(ty) {

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<OnbData> = object : Parcelable.Creator<OnbData> {
			override fun createFromParcel(parcel: Parcel): OnbData {
				// A presence flag of 0 means null; otherwise the next int is the value, and any
				// non-zero int reads as true.
				val showIntroFlow = if (parcel.readInt() == 0) null else parcel.readInt() != 0
				// For example, screens [3, 5] is stored as 1, 2, 3, 5: present, size, then each
				// entry.
				val screens = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
					ArrayList<Int>(size).also {
						repeat(size) { _ ->
							it.add(parcel.readInt())
						}
					}
				}
				val ty = parcel.readString()!!
				return OnbData(showIntroFlow, screens, ty)
			}

			override fun newArray(size: Int): Array<OnbData?> {
				return arrayOfNulls(size)
			}
		}

		fun fromJson(json: JSONObject?): OnbData? {

			// optBoolean gives false for a missing or non-boolean key, and a null json gives null;
			// neither passes the check below.
			val showIntroFlow = json?.optBoolean("showIntroFlow")?.isTrue
			val screens = json?.optJSONArray("screens")?.let {
				ArrayList<Int>().apply {
					// optInt stores 0 for any entry that is not a number.
					repeat(it.length()) {i ->
						add(it.optInt(i))
					}
				}
			}

			if (showIntroFlow.isTrue && screens?.isNotEmpty() == true) {
				// ty takes its default ONB_DATA here.
				return OnbData(showIntroFlow, screens)
			}
			return null
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Compares the same three fields that hashCode combines, so equal objects always hash alike.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is OnbData) return false

		if (showIntroFlow != other.showIntroFlow) return false
		if (screens != other.screens) return false
		if (ty != other.ty) return false

		return true
	}

	override fun hashCode(): Int {
		var result = showIntroFlow?.hashCode() ?: 0
		result = 31 * result + (screens?.hashCode() ?: 0)
		result = 31 * result + ty.hashCode()
		return result
	}

	override fun toString(): String {
		return "OnbData(showIntroFlow=$showIntroFlow, screens=$screens, ty=$ty)"
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		showIntroFlow?.let {
			out.writeInt(1)
			out.writeInt(if (it) 1 else 0)
		} ?: out.writeInt(0)

		screens?.let {  list ->
			out.writeInt(1)
			out.writeInt(list.size)
			list.forEach {
				out.writeInt(it)
			}
		} ?: out.writeInt(0)

		out.writeString(ty)
	}
}
