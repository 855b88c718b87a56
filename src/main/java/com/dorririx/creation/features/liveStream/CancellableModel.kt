/*
 * A JSON model with a progress value that defaults to 0 and an optional text value.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CancellableModel(
        @Json(name = "progress") val progress: Int = 0,
        @Json(name = "text") val text: Int?
)
