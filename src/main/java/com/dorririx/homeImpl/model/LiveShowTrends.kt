/*
 * JSON model of a trend with an id and a name read from "dname".
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveShowTrends(
    @Json(name = "id")
    val id: String,
    @Json(name = "dname")
    val name: String
)
