/*
 * Holds one attendee decoded from JSON: id and name are required strings, while image URL, score,
 * level, the ni map and the anonymous flag may be null.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendeeModel(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val userName: String,
    @Json(name = "imgUrl")
    val imageUrl: String?,
    @Json(name = "score")
    val score: Long?,
    @Json(name = "levelInfo")
    val level: LevelInfo?,
    @Json(name = "ni")
    val imageURLni: Map<String, String>? = null,
    @Json(name = "anonymous")
    val isAnonymous: Boolean? = false
)
