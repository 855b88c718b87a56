/*
 * Creation-tab feature entry read by Gson; it is the only entry here whose ty and enable are
 * nullable, so a missing key yields null.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class CreationTabConfig(
	@SerializedName("ty")
	override val ty: String?,
	@SerializedName("enable")
	override val enable: Boolean?,
	@SerializedName("data")
	val data: CreationTabData?,
) : ConfigModel() {
	companion object;

	override fun toString(): String {
		return "CreationTabConfig(ty=$ty, enable=$enable, data=$data)"
	}
}
