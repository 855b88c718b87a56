/*
 * Moshi-generated model of a count and its label, with JSON key "text" read into name.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalStatModel(
    @Json(name = "count")
    val count: String,
    @Json(name = "text")
    val name: String)
