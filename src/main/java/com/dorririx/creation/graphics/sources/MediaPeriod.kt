/*
 * Holds a resourcesKey plus loopCount, start and end values, which default to 0, -1 and -1 when
 * callers or JSON omit them.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaPeriod @JvmOverloads constructor(@Json(name = "resourcesKey") val resourcesKey: String,
                       @Json(name = "loopCount") val loopCount: Int = 0,
                       @Json(name = "start") val start: Long = -1L,
                       @Json(name = "end") val end: Long = -1L)
