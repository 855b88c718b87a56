/*
 * Wraps the list of scheduled streams found under the streamData key, which may be null.
 */
package com.dorririx.creation.features.liveStream

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ScheduleListResponse(
    @Json(name = "streamData") val list: List<ScheduledModel>?
)
