package app.config

import he.c_2

data class LiveHostConfig2(
	@c_2("ty")
	override val type: String,
	@c_2("enable")
	override val enabled: Boolean,
	@c_2("data")
	val data: LiveHostConfig?,
) : ConfigModel() {
	companion object

	override fun toString(): String {
		// toString reports the name LiveHostConfig, not the class name LiveHostConfig2.
		return "LiveHostConfig(ty=$type, enable=$enabled, data=$data)"
	}
}
