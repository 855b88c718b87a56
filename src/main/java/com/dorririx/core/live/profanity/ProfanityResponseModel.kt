/*
 * Holds a decoded response: an optional stop-word payload under "data" and an optional integer
 * "gsc".
 */
package com.dorririx.core.live.profanity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfanityResponseModel(
    @Json(name = "data") val data: StopWordData?,
    @Json(name = "gsc") val gsc: Int?
)
