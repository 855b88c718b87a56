package app.config

import he.c_2

/**
 * Entries are typed only as ConfigModel, so reaching concrete subtype fields needs a type check.
 */
data class SyncAppInitDataModel(
	@c_2("features")
	val features: List<ConfigModel>? = null
) {

	override fun toString(): String {
		return "SyncAppInitDataModel(featureList=$features)"
	}
}
