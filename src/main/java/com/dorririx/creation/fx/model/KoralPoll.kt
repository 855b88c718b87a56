/*
 * Poll toggle read from the JSON key enabled; it defaults to true when absent.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KoralPoll(
        @Json(name = "enabled") val enabled: Boolean = true
)
