/*
 * JSON model with one flag, "enabled", which defaults to true when the key is absent.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KoralPoll(
        @Json(name = "enabled") val enabled: Boolean = true
)
