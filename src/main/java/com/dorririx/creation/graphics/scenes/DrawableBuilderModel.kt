package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keys missing from the JSON take the Kotlin defaults below, so no "scale" gives
 * GeometryScale(1.0, 1.0) and no "type" gives "2d". "children" holds nested models of this same
 * type, so a drawable forms a tree of any depth.
 */
@JsonClass(generateAdapter = true)
data class DrawableBuilderModel(
    @Json(name = "id") val drawableId: String?,
    @Json(name = "children") val childDrawableBuilderModels: List<DrawableBuilderModel>? = null,
    @Json(name = "type") val type: String = "2d",
    @Json(name = "sources") val sourceBuilderModels: List<String>? = null,
    @Json(name = "rotation") val defaultRotation: Rotation = Rotation(0.0, 0.0, 0.0),
    @Json(name = "scale") val defaultGeometryScale: GeometryScale = GeometryScale(1.0, 1.0),
    @Json(name = "translate") val defaultTranslation: Translation = Translation(0.0, 0.0),
    @Json(name = "alpha") val defaultAlpha: Float = 1F,
    @Json(name = "scaleType") val scaleType: Int = 2,
    @Json(name = "shaderKey") val filterModeId: String? = null,
    @Json(name = "isPrimary") val isPrimary: Boolean = false,
    @Json(name = "modelId") val modelId: String?,
    // Deals with the offset for a particular drawable.
    @Json(name = "offset") val offset: Offset = Offset(0f, 0f, 0f),
    // This is used to determine the visibility of a drawable.
    @Json(name = "visibility") val visibility: Int = 0,
    // This field is used to check if there is a custom dimension for a collider.
    @Json(name = "collider") val colliderInfo: ColliderInfo? = null
)
