/*
 * Holds an optional level string, null when the level key is absent.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LevelInfo(
    @Json(name = "level")
    val level: String? = null
)
