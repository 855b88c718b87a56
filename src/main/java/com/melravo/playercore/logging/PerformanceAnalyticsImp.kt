package com.melravo.playercore.logging

import timing.BufferingClock

/** Default [PerformanceAnalytics] implementation. */
class PerformanceAnalyticsImp : PerformanceAnalytics() {

    /** Holds information regarding viewing a media. */
    private val viewInformation by lazy { ViewInformation() }

    /** Holds playback metrics related to a single session of media. */
    private val playbackMetric by lazy { PlaybackMetrics() }

    /** Tracks buffering progress. */
    private val playerBufferingClock by lazy { BufferingClock() }

    /** Holds content related information of a media. */
    private val contentInformation by lazy { ContentInformation() }

    /** Timed event information. */
    private val timeEventInformation by lazy { TimeEventInformation() }

    /** Returns the callback that receives playback times. */
    fun startRecording(): (Long) -> Unit = { recordPlaybackTime(it) }

    /** Handles a reported playback time. */
    private fun recordPlaybackTime(playbackTime: Long) = Unit
}
