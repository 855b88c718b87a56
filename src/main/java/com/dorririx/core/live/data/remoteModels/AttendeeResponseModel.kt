/*
 * Top-level attendee response: the optional data wrapper, defaulting to null, plus a nullable gsc
 * integer.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendeeResponseModel(
    @Json(name = "data")
    val data: AttendeeResponseData? = null,
    @Json(name = "gsc")
    val gsc: Int?
)
