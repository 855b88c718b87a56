/*
 * Text source model that requires text and a font resource key; modelType defaults to "Text" and
 * is marked transient.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextSourceBuilderModel(
        @Transient
        val modelType: String = "Text",
        @Json(name = "text")
        val text: String,
        @Json(name = "fontResourceKey")
        val fontResourceKey: String
) : VisualSourceBuilderModel()
