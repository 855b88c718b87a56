/*
 * Search-button entry whose data is typed Any?, so Gson fills it with generic values: JSON objects
 * become maps, arrays become lists and numbers become Double.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class SearchButtonConfig(
	@SerializedName("ty")
	override val ty: String,
	@SerializedName("enable")
	override val enable: Boolean,
	@SerializedName("data")
	val data: Any?,
) : ConfigModel() {
	companion object;

	override fun toString(): String {
		return "SearchButtonConfig(ty=$ty, enable=$enable, data=$data)"
	}
}
