/*
 * Holds duet settings marked for a Moshi generated adapter. Keys match the property names except
 * showLargeSpeeds, and any key missing from the input keeps the default shown.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DuetConfig(
    @Json(name = "customDuetAllowed")
    val customDuetAllowed: Boolean = false,
    @Json(name = "duetAllowed")
    val duetAllowed: Boolean = false,
    @Json(name = "minDuetRecFrac")
    val minDuetRecFrac: Float = 0.15f,
    @Json(name = "minDuetRecDur")
    val minDuetRecDur: Int = 3,
    @Json(name = "minDuetRecDurCap")
    val minDuetRecDurCap: Int = 20,
    @Json(name = "showLargeSpeeds")
    val showLargeSpeedMode: Boolean = false
)
