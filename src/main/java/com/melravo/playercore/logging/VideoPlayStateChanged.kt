/*
 * Analytics event recording whether the video started or stopped playing.
 */
package com.melravo.playercore.logging

data class VideoPlayStateChanged(
    val isPlaying: Boolean
) : AnalyticsEvent()
