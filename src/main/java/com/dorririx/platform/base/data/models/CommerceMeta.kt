/*
 * Describes shop details, an icon string, a URL string and an optional ProductTiles, filled by
 * Gson from shopIcon, shopUrl and productTiles and passed as a Parcelable. Equality, hashing and
 * the parcel layout cover all three fields.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CommerceMeta(
	@SerializedName("shopIcon")
	val shopIcon: String?,
	@SerializedName("shopUrl")
	val shopUrl: String?,
	@SerializedName("productTiles")
	private val productTiles: ProductTiles?
): Parcelable{
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CommerceMeta) return false
		if (shopIcon != other.shopIcon) return false
		if (shopUrl != other.shopUrl) return false
		if (productTiles != other.productTiles) return false
		return true
	}
	override fun hashCode(): Int {
		// The hash folds the fields together with the multiplier 31, and each null field counts as
		// 0.
		var result = shopIcon?.hashCode() ?: 0
		result = 31 * result + (shopUrl?.hashCode() ?: 0)
		result = 31 * result + (productTiles?.hashCode() ?: 0)
		return result
	}
	override fun toString(): String {
		return "CommerceMeta(shopIcon=$shopIcon, shopUrl=$shopUrl, productTiles=$productTiles)"
	}
	override fun describeContents(): Int {
		return 0
	}
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(shopIcon)
		parcel.writeString(shopUrl)
		// The 0/1 flag tells the reader whether ProductTiles bytes follow; createFromParcel reads
		// the two strings first and then this flag, matching the write order.
		if (productTiles == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			productTiles.writeToParcel(parcel, flags)
		}
	}
	companion object CREATOR : Parcelable.Creator<CommerceMeta> {
		override fun createFromParcel(parcel: Parcel): CommerceMeta {
			return CommerceMeta(parcel.readString(), parcel.readString(),
				if (parcel.readInt() == 0) null else ProductTiles.CREATOR.createFromParcel(parcel))
		}
		override fun newArray(size: Int): Array<CommerceMeta?> {
			return arrayOfNulls(size)
		}
	}
}
