/*
 * Pairs an optional audio overlay with an optional fx overlay, mapped from the JSON keys audio and
 * fx.
 */
package com.dorririx.creation.features.trending

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrendGfxOverlayInfo(
        @Json(name = "audio") val audioOverlay: TrendAudioOverlayData?,
        @Json(name = "fx") val fxOverlay: TrendFxOverlayData?
)
