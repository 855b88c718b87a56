/*
 * Holds the fxId, audioId and src of a media deeplink as TrackerMeta; Gson reads and writes them
 * under the keys fx_id, audio_id and src, and each may be null.
 */
package com.dorririx.creation.RAVFoundation.datatracker.meta.models.media

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import tracking.TrackerMeta

@Keep
data class MediaDeeplinkMeta(
    @field:JsonKey("fx_id") val fxId: String?,
    @field:JsonKey("audio_id") val audioId: String?,
    @field:JsonKey("src") val src: String?
) : TrackerMeta
