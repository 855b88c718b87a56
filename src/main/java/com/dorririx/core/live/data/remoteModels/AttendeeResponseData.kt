/*
 * Wraps the attendee list found under items; without that key the list stays null.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendeeResponseData(
    @Json(name = "items")
    val attendeeList: List<AttendeeModel>? = null
)
