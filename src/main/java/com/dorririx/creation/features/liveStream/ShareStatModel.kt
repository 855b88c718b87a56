/*
 * Holds a titled list of display stats, read from the JSON keys title and shareCardInsights by a
 * generated Moshi adapter.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareStatModel(
        @Json(name = "title")
        val title: String,
        @Json(name = "shareCardInsights")
        val displayStatModels: List<DisplayStatModel>
)
