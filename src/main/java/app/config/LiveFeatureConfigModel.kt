/*
 * Live-feature entry read by Gson; ty and enable are non-null, while data is nullable and stays
 * null when the JSON has no data key.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class LiveFeatureConfigModel(
	@SerializedName("ty")
	override val ty: String,
	@SerializedName("enable")
	override val enable: Boolean,
	@SerializedName("data")
	val data: LiveFeatureConfigData?
) : ConfigModel() {
	companion object;

	override fun toString(): String {
		return "LiveFeatureConfigModel(ty=$ty, enable=$enable, data=$data)"
	}
}
