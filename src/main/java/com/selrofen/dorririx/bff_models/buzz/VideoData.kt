/*
 * Video variant of MediaData, tagged "video" for polymorphic serialization.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only maxCacheBytes may be absent when decoding; it defaults to null.
 */
@Serializable
@SerialName("video")
data class VideoData(
    val ty: String?,
    override val iid: String?,
    val props: VideoProperties?,
    val playUrl: String?,
    val seekMs: Long?,
    val thumbnail: String?,
    val maxCacheBytes: Long? = null,
) : MediaData()
