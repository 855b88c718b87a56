/*
 * Serializable stream record holding identifiers, playback URL, status, seek offset and thumbnail.
 */
package com.selrofen.dorririx.bff_models.buzz

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic serialization tags this MediaData subtype as "stream"; only maxCacheBytes has a
 * default.
 */
@Serializable
@SerialName("stream")
data class StreamDataInfo(
    val ty: String?,
    override val iid: String?,
    val props: VideoProperties?,
    val streamId: String?,
    val channelId: String?,
    val creatorId: String?,
    val playUrl: String?,
    val status: StreamStatus?,
    val seekMs: Long?,
    val thumbnail: String?,
    val maxCacheBytes: Long? = null
) : MediaData()
