/*
 * Pairs a share card with a list of personal entries, read from JSON keys shareCard and
 * gratificationInsights.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamStatModel(
    @Json(name = "shareCard")
    val shareStatModel : ShareStatModel,
    @Json(name = "gratificationInsights")
    val personalStatModels : List<PersonalStatModel>
)
