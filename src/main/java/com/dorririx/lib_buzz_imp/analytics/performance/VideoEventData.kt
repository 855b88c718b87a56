/*
 * Holds one video playback's metrics as mutable fields, where -1, null or false marks a value not
 * yet recorded; the reset and map-building extensions overwrite and read these fields.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.MediaResolution
import app.analytics3.MediaType
import app.analytics3.ReBufferingTime
import app.analytics3.toTypeName
import kotlinx.serialization.Serializable

@Serializable
internal class VideoEventData {
    /**
     * Set once at construction and not touched by reset, so every map built from this object
     * reports the video type.
     */
    val mediaType = MediaType.VideoType.toTypeName()
    var url: String? = null
    var firstFrameLatency: Long = -1L
    var duration:Long? = -1L
    var bitrate: Int = -1
    var fps: Float = -1.0F
    var bandwidth: Long = -1L
    var watchDuration: Long = -1L
    var isLive: Boolean = false
    var protocol: String? = null
    var reBufferingTime: Long = -1L
    var reBufferingList = ArrayList<ReBufferingTime>()
    var resolution: MediaResolution? = null
    var loopCount:Int = -1
    var preCachedBytes: Long = -1L
    var playPosition: Long = -1L
    var previewTime: Long = -1L
    var error: String? = null
    var firstSeekPos: Long = -1L
}
