package app.config

import he.c_2

/**
 * Unlike most sibling configs, data here is non-null and must be supplied.
 */
data class ShopTabConfig(
	@c_2("ty")
	override val type: String,
	@c_2("enable")
	override val enabled: Boolean,
	@c_2("data")
	val data: ShopTabConfigData
) : ConfigModel() {
	companion object

	override fun toString(): String {
		return "ShopTabConfig(ty=$type, enable=$enabled, data=$data)"
	}
}
