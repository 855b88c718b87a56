/*
 * Wraps a media3 PlaybackException as an analytics event for failed playback.
 */
package com.melravo.playercore.logging

import androidx.media3.common.PlaybackException

data class VideoPlayError(
    val error: PlaybackException
) : AnalyticsEvent()
