package com.melravo.playercore.logging

import androidx.media3.common.PlaybackException

/** Holds playback metrics related to a single session of media. */
data class PlaybackMetrics(
    private var videoStartTime: Long = -1,
    private var watchTime: Long = -1,
    private var playingTime: Long = -1,
    private var totalBufferingDuration: Long = -1,
    private var totalBufferingCount: Int = -1,
    private var error: PlaybackException? = null,
    private var maxUpscalePerc: Int = -1,
    private var avgUpscalePerc: Int = -1,
    private var loopCount: Int = 0,
    private var preCachedByte: Long = -1,
    private var endPosition: Long = -1,
    private var startPosition: Long = -1,
    private var startTime: Long = -1,
    private var endTime: Long = -1,
    private var maxWidth: Long = 720,
    private var resolutionArray: ArrayList<Pair<Int, Long>> = ArrayList(),
    private var currentPosition: Long = -1,
    private var videoNetworkType: VideoNetworkType = VideoNetworkType.NOT_FOUND,
    private var firstFrameTs: Long = -1,
)
