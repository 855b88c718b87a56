/*
 * Models an audio entry read from JSON with Moshi, where name and id may be null but url and live
 * must be present.
 */
package com.dorririx.creation.util

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class IntermediateAudioEntry (
	@Json(name = "name") val name: String?,
	@Json(name = "id") val id: String?,
	@Json(name = "url") val url: String,
	@Json(name = "live") val live: Boolean) {

	companion object {
		fun fromJson(jsonString: String): IntermediateAudioEntry? {
			// A new Moshi instance is built on every call and finds this class's generated adapter
			// through @JsonClass.
			val jsonAdapter = Moshi.Builder().build().adapter<IntermediateAudioEntry?>(IntermediateAudioEntry::class.java)
			return jsonAdapter.fromJson(jsonString)
		}

	}
}
