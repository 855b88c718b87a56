package app.config

import he.c_2

/**
 * Not a ConfigModel; every field defaults to null, so no-argument construction works.
 */
data class SyncAppInitConfig(
	@c_2("data")
	val data: SyncAppInitDataModel? = null,
	@c_2("gsc")
	val gsc: Int? = null
) {
	override fun toString(): String {
		return "SyncAppInitConfig(dataModel=$data, gsc=$gsc)"
	}
}
