/*
 * Describes one value animation as plain data: float values, duration, start delay, repeat mode
 * and count, and a uniformValueKey string. No property has a default, so Moshi rejects JSON that
 * lacks any of them.
 */
package com.dorririx.creation.graphics.filters

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValueAnimatorProperty(
        @Json(name = "floatValues")
        val floatValues: FloatArray,
        @Json(name = "duration")
        val duration: Long,
        @Json(name = "startDelay")
        val startDelay: Long,
        @Json(name = "repeatMode")
        val repeatMode: Int,
        @Json(name = "repeatCount")
        val repeatCount: Int,
        @Json(name = "uniformValueKey")
        val uniformValueKey: String
)
