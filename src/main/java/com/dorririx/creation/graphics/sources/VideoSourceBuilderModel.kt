/*
 * Video source model that lists its media periods, with looping and completion-handler flags
 * defaulting to false; modelType defaults to "Video" and is transient.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoSourceBuilderModel(
        @Transient
        val modelType: String = "Video",
        @Json(name = "isLoopable")
        val isLoopable: Boolean = false,
        @Json(name = "isCompletionHandler")
        val isCompletionHandler: Boolean = false,
        @Json(name = "mediaPeriods")
        val mediaPeriods: List<MediaPeriod>
) : VisualSourceBuilderModel()
