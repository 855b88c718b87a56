/*
 * Describes transcoding layout metadata whose JSON keys are shortened to av, sp and elce; only av
 * may be null.
 */
package com.dorririx.creation.features.liveStream.transcoding

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscodingMetaData(
    @Json(name = "av")
    val avRequesterId: Int?,
    @Json(name = "sp")
    val speakersId: List<Int>,
    @Json(name = "elce")
    val expectLayoutChangeEvent: Boolean
)
