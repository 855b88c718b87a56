/*
 * Holds a view count read from the "vwct" key, defaulting to 1.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewCountResponseData(
    @Json(name = "vwct")
    val count: Long = 1
)
