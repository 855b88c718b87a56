package app.video.log

import android.util.Pair

/**
 * Playback stats of one story video, sent once per player through MediaCache.logVideoEvent.
 * bufferDurations holds (start position, buffering time in ms) pairs.
 */
data class VideoLogModel(
    val storyId: String,
    val playbackUrl: String,
    val errorMsg: String?,
    val maxPosition: Long,
    val maxBuffered: Long,
    val maxBufferedPercent: Long,
    val bufferDurations: ArrayList<Pair<Long, Long>>,
    val resumePosition: Long,
)
