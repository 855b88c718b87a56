/*
 * Top-level scene description read from JSON: drawables is required, sources may be absent, and
 * needCollision defaults to false when missing.
 */
package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.sources.SourceBuilderModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SceneBuilderModel (
    @Json(name = "drawables") val drawableModels: List<DrawableBuilderModel>,
    @Json(name = "sources") val sourceModels: List<SourceBuilderModel>? = null,
    @Json(name = "needCollision") val needCollisionDetection : Boolean = false
)
