/*
 * Shop-tab entry whose data is declared non-null, unlike every other feature entry here; toString
 * prints data through ShopTabConfigData's own toString.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ShopTabConfig(
	@SerializedName("ty")
	override val ty: String,
	@SerializedName("enable")
	override val enable: Boolean,
	@SerializedName("data")
	val data: ShopTabConfigData
) : ConfigModel() {
	companion object;

	override fun toString(): String {
		return "ShopTabConfig(ty=$ty, enable=$enable, data=$data)"
	}
}
