/*
 * Live-host entry with the same ty, enable and data shape as the other ConfigModel subclasses,
 * with its payload typed as LiveHostConfigModel.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class LiveHostConfig(
	@SerializedName("ty")
	override val ty: String,
	@SerializedName("enable")
	override val enable: Boolean,
	@SerializedName("data")
	val data: LiveHostConfigModel?,
) : ConfigModel() {
	companion object;

	override fun toString(): String {
		return "LiveHostConfig(ty=$ty, enable=$enable, data=$data)"
	}
}
