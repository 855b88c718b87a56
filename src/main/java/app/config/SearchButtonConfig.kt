package app.config

import he.c_2

data class SearchButtonConfig(
	@c_2("ty")
	override val type: String,
	@c_2("enable")
	override val enabled: Boolean,
	@c_2("data")
	val data: Any?,
) : ConfigModel() {
	companion object

	override fun toString(): String {
		// Labels use the serialized keys ty and enable, not the property names.
		return "SearchButtonConfig(ty=$type, enable=$enabled, data=$data)"
	}
}
