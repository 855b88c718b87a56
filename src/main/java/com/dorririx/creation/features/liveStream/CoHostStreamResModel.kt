/*
 * Holds RTC and RTM settings read from the "rtc" and "rtm" JSON keys, both required.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoHostStreamResModel(
    @Json(name = "rtc") val rtcConfig: RTCConfig,
    @Json(name = "rtm") val rtmConfig: RTMConfig,
)
