/*
 * Payload of the creation-tab entry holding one nullable flag.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class CreationTabData(
	@SerializedName("tabEnabledForAllCreators")
	val tabEnabledForAllCreators: Boolean?,
) {
	override fun toString(): String {
		// The printed label allowForAllCreators differs from the property and JSON key
		// tabEnabledForAllCreators.
		return "CreationTabData(allowForAllCreators=$tabEnabledForAllCreators)"
	}
}
