package app.config

import he.c_2

/**
 * data is nullable whatever enabled says, so check both before use.
 */
data class LiveFeatureConfigModel(
	@c_2("ty")
	override val type: String,
	@c_2("enable")
	override val enabled: Boolean,
	@c_2("data")
	val data: LiveFeatureConfigData?
) : ConfigModel() {
	companion object

	override fun toString(): String {
		return "LiveFeatureConfigModel(ty=$type, enable=$enabled, data=$data)"
	}
}
