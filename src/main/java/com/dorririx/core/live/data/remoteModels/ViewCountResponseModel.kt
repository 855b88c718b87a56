/*
 * Wraps an optional ViewCountResponseData under "data" and a nullable integer under "gsc".
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewCountResponseModel(
    @Json(name = "data")
    val data: ViewCountResponseData? = null,
    @Json(name = "gsc")
    val gsc: Int?
)
