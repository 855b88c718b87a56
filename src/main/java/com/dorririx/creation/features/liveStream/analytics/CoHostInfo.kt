/*
 * Co-host record whose nullable id, timestamp and status map to JSON keys id, ts, st.
 */
package com.dorririx.creation.features.liveStream.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoHostInfo(
    @Json(name = "id") val coHostId :String?,
    @Json(name = "ts") val timeStamp : Long,
    @Json(name = "st") val status : String
)
