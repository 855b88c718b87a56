package com.dorririx.creation.RAVFoundation.datatracker.meta.models.media

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import tracking.TrackerMeta

/** A take's media meta, as the story's DataTracker keeps it under MetaKeys.MEDIA. */
@Keep
data class MediaMetaResult(
    @field:JsonKey("info") val info: MediaInfo,
    @field:JsonKey("extras") val extras: MediaInfoExtras
) : TrackerMeta

/**
 * Where the media came from ("local" or "captured"), its frame size, its aspect ratio against the
 * screen's (normalizedPosition), its length in ms and the file it was taken from.
 */
@Keep
data class MediaInfo(
    @field:JsonKey("src") val mediaSource: String,
    @field:JsonKey("size") val size: Size?,
    @field:JsonKey("norm_pos") val normalizedPosition: Double,
    @field:JsonKey("duration") val duration: Long?,
    @field:JsonKey("src_path") val sourceMediaItemAbsolutePath: String?
)

@Keep
data class Size(
    @field:JsonKey("w") val w: Int,
    @field:JsonKey("h") val h: Int
)

/** What a media file's tracks add to its meta; a picture has none. */
@Keep
open class MediaInfoExtras

/** A video's track: its rotation, codec and pixel aspect ratio (null when square). */
@Keep
class TrackInfo(
    @field:JsonKey("orientation") val orientation: Int,
    @field:JsonKey("codec") val name: String?,
    @field:JsonKey("ratio") val ratio: Float?
) : MediaInfoExtras()
