/*
 * Holds one trending hashtag decoded from JSON keys such as display_name, eid and pageUrl. The
 * label may be null, and color falls back to ColorDefaults.DEFAULT_COLOR when the key is absent.
 */
package com.dorririx.creation.features.trending

import com.dorririx.creation.util.ColorDefaults
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HashtagInfo(
    @Json(name = "display_name") val displayName: String,
    @Json(name = "eid") val id: String,
    @Json(name = "views") val numViews: String,
    @Json(name = "label") val label: String?,
    @Json(name = "pageUrl") val hashTagPageUrl: String,
    @Json(name = "color") val color: Int = ColorDefaults.DEFAULT_COLOR
)
