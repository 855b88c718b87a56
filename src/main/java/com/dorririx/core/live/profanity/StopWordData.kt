/*
 * Carries the word list read from the "stopWords" key, which may be missing or null.
 */
package com.dorririx.core.live.profanity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopWordData(
    @Json(name = "stopWords") val stopWords: List<String>?
)
