/*
 * Holds one displayed statistic as strings: a count, a label read from key text and an icon URL
 * read from key icon.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisplayStatModel(

    @Json(name = "count")
    val count: String,

    @Json(name = "text")
    val name: String,

    @Json(name = "icon")
    val iconUrl: String
)
