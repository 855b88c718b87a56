/*
 * Holds one stream's metadata, playback details, status, type and optional nested video as a
 * single serializable record.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import com.selrofen.dorririx.bff_models.buzz.VideoData
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization's default settings, keys without a default value must be present in
 * the input even when their value is null; only duration, likeCount and startTimeMs may be left
 * out.
 */
@Serializable
data class VibeConsumptionStreamData(
    val streamId: String?,
    val channelId: String?,
    val viewCount: Long?,
    val streamedAt: String?,
    val title: String?,
    val desc: String?,
    val obsStream: Boolean?,
    val landscape: Boolean?,
    val playUrl: String?,
    val trailerDuration: Long?,
    val outroDuration: Long?,
    val nativeInteraction: Boolean?,
    val shapeId: String?,
    val status: StreamStatus?,
    val streamType: StreamType?,
    val posterImg: String?,
    val video: VideoData?,
    val duration: String?  =  null,
    val likeCount: Long?  =  null,
    val startTimeMs: Long? = null,
)
