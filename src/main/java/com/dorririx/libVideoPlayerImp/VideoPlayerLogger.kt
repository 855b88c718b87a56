/*
 * Writes debug messages through LogPrinter, and every method returns at once while enabled is
 * false, its initial value. log uses the tag field, while the event methods go through logEvent
 * under the "videologs" tag.
 */
package com.dorririx.libVideoPlayerImp

import logging.LogPrinter
import androidx.media3.exoplayer.analytics.AnalyticsListener

class VideoPlayerLogger {

    private val tag: String = "DorririxVideoPlayer"
    private var enabled: Boolean = false

    fun log(message: String) {
        if (!enabled) {
            return
        }
        LogPrinter.print(tag, message)
    }

    /**
     * Prints "reason : " followed by the reason and message; a null message is printed as "null".
     */
    fun logEvent(reason: String, message: String?) {
        if (!enabled) {
            return
        }
        LogPrinter.print("videologs", "reason : $reason $message")
    }

    fun logPlaybackStateChanged(
        eventTime: AnalyticsListener.EventTime?,
        state: Int?,
        playVideoUri: String?
    ) {
        if (!enabled) {
            return
        }
        // eventTime is not part of the message.
        val message = "url :${playVideoUri} playbackState ${state}"
        logEvent("onPlaybackStateChanged", message)
    }

    fun logLoadingState(isBuffering: Boolean, bufferedDurationUs: Long) {
        if (!enabled) {
            return
        }
        val message =
            " isBuffering $isBuffering bufferedDurationUs $bufferedDurationUs"
        logEvent("shouldContinueLoading", message)
    }
}
