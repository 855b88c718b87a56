/*
 * Shop-tab payload of four optional values: two flags, a URL string and a list of TimeSlots read
 * from the key peakSlots.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ShopTabConfigData(
	@SerializedName("shopNativeTab")
	val shopNativeTab: Boolean?,
	@SerializedName("hideTab")
	val hideTab: Boolean?,
	@SerializedName("url")
	val url: String?,
	@SerializedName("peakSlots")
	val peakSlots: List<TimeSlots>?
) {
	override fun toString(): String {
		// The label peakTimeSlots in the printed text differs from the property and JSON key
		// peakSlots.
		return "ShopTabConfigData(shopNativeTab=$shopNativeTab, hideTab=$hideTab, url=$url, peakTimeSlots=$peakSlots)"
	}
}
