/*
 * Wraps the list of feature entries, each typed as the ConfigModel base class; the list defaults
 * to null when the features key is absent.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class SyncAppInitDataModel(
	@SerializedName("features")
	val features: List<ConfigModel>? = null
) {

	override fun toString(): String {
		return "SyncAppInitDataModel(featureList=$features)"
	}
}
