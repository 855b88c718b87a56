/*
 * Holds beauty and segmentation settings mapped to short JSON keys; every property has a default,
 * so its adapter can build it from a partial object.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.models.BeautyModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenseTimeConfig(
    @Json(name = "beauty_list") val beautyDataList : List<BeautyModel> = emptyList(),
    @Json(name = "default_b") val isBeautyByDefaultOn: Boolean = false,
    @Json(name = "enable_b") val enableBeauty: Boolean = false,
    @Json(name = "segInSize") val segmentationInputSize: Float = 320f,
    @Json(name = "androidResourceMap") val resourceMap : Map<String, String>? = null
)
