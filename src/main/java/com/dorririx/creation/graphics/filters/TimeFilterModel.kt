/*
 * Holds the settings for a time-based filter as an immutable value that Moshi reads and writes
 * under the listed JSON names. Every property has a default, so any of them may be absent from the
 * JSON, and only resourceId may be null.
 */
package com.dorririx.creation.graphics.filters

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeFilterModel(
        @Json(name = "fromValue")
        val fromValue: Float = 0.0f,
        @Json(name = "toValue")
        val toValue: Float = 1.0f,
        @Json(name = "duration")
        val duration: Int = 500,
        @Json(name = "timeAnimate")
        val timeAnimate: TimeBasedShaderFilter.TimeAnimate = TimeBasedShaderFilter.TimeAnimate.RESTART,
        @Json(name = "resourceId")
        val resourceId: Int? = null,

        @Json(name = "useAudioIfAvailable")
        val useAudioIfAvailable: Boolean = false,
        @Json(name = "dontCompute")
        val dontCompute: Boolean = false
)
