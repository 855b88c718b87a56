/*
 * Adds a nullable filter symbol and region-of-interest rectangle, read from JSON keys "filter" and
 * "roi".
 */
package com.dorririx.creation.graphics.sources

import android.graphics.RectF

import com.squareup.moshi.Json

abstract class VisualSourceBuilderModel : SourceBuilderModel() {
    @Json(name = "filter")
    var textureParameterSymbol: String? = null
    @Json(name = "roi")
    var roi: RectF? = null
}
