package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of the end-stream call; "isPreStop" is optional and absent means false.
 */
@JsonClass(generateAdapter = true)
data class ExitStreamOutputModel(
    @Json(name = "isPreStop") val isPreStop: Boolean = false
)
