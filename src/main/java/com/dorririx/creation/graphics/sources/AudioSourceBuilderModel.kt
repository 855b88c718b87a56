/*
 * Describes an audio source for JSON: both flags default to false, the media-period list must be
 * supplied, and the transient type label is never read or written.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioSourceBuilderModel(
    @Transient private val modelType : String = "Audio",
    @Json(name = "isLoopable") val isLoopable : Boolean = false,
    @Json(name = "isCompletionHandler") val isCompletionHandler : Boolean = false,
    @Json(name = "mediaPeriods") val mediaPeriods : List<MediaPeriod>
) : SourceBuilderModel()
