package com.dorririx.creation.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One beauty filter of the camera and its strength. */
@JsonClass(generateAdapter = true)
data class BeautyData(
    @Json(name = "id") val identifier: String,
    @Json(name = "def_val") val intensity: Float
)
