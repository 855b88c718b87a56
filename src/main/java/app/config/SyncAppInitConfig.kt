/*
 * Top-level init response: data wraps the feature list and gsc holds an integer, and both default
 * to null when absent.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class SyncAppInitConfig(
	@SerializedName("data")
	val data: SyncAppInitDataModel? = null,
	@SerializedName("gsc")
	val gsc: Int? = null
) {
	override fun toString(): String {
		return "SyncAppInitConfig(dataModel=$data, gsc=$gsc)"
	}
}
