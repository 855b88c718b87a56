package app.config

import he.c_2

data class ShopTabConfigData(
	@c_2("shopNativeTab")
	val shopNativeTab: Boolean?,
	@c_2("hideTab")
	val hideTab: Boolean?,
	@c_2("url")
	val url: String?,
	@c_2("peakSlots")
	val peakSlots: List<TimeSlots>?
) {
	override fun toString(): String {
		// The label peakTimeSlots differs from the serialized key and property, both named
		// peakSlots.
		return "ShopTabConfigData(shopNativeTab=$shopNativeTab, hideTab=$hideTab, url=$url, peakTimeSlots=$peakSlots)"
	}
}
