/*
 * Holds beauty and segmentation settings read from JSON under short keys. Every property has a
 * default, so a missing key falls back to an empty list, false, 320f or null.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenseTimeConfig(
    @Json(name = "beauty_list")
    val beautyDataList: List<BeautyModel> = listOf(),
    @Json(name = "default_b")
    val isBeautyByDefaultOn: Boolean = false,
    @Json(name = "enable_b")
    val enableBeauty: Boolean = false,
    @Json(name = "segInSize")
    val segmentationInputSize: Float = 320f,
    @Json(name = "androidResourceMap")
    val resourceMap: Map<String, String>? = null
)
