/*
 * Holds an integer score and its maximum, read from JSON keys "score" and "maxScore".
 */
package com.dorririx.creation.fx.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ScoreData(@Json(name = "score") val score: Int, @Json(name = "maxScore") val maxScore: Int) : FxRemoteItem
