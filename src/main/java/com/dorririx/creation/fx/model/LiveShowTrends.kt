/*
 * Trend entry read from the JSON keys id and dname; neither property has a default.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveShowTrends(
    @Json(name = "id") val id:String,
    @Json(name = "dname") val name:String
)
