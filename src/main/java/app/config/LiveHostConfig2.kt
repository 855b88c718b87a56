package app.config

import com.google.gson.annotations.SerializedName

data class LiveHostConfig2(
	@SerializedName("ty")
	override val ty: String,
	@SerializedName("enable")
	override val enable: Boolean,
	@SerializedName("data")
	val data: LiveHostConfigModel?,
) : ConfigModel() {
	companion object;

	override fun toString(): String {
		// toString reports the name LiveHostConfig, not the class name LiveHostConfig2.
		return "LiveHostConfig(ty=$ty, enable=$enable, data=$data)"
	}
}
