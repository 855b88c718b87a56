/*
 * Chooses a Format from a list by bitrate for a StreamQuality and returns it with its index in the
 * original list. An empty list yields null.
 */
package com.melravo.playercore.utils

import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi

@UnstableApi
fun List<Format>.pickFormatByQuality(quality: StreamQuality): Pair<Int, Format>? {
    if (this.isEmpty()) return null

    return when (quality) {
        StreamQuality.Low -> withIndex().minByOrNull { it.value.bitrate }
        // With four formats, size / 2 is 2, so Medium takes the third-lowest bitrate.
        StreamQuality.Medium -> withIndex().sortedBy { it.value.bitrate }.getOrNull(this.size / 2)
        StreamQuality.High -> withIndex().maxByOrNull { it.value.bitrate }
    }?.let { it.index to it.value }
}

@UnstableApi
fun List<Format>.maxFormat(): Format? = maxByOrNull { it.bitrate }

@UnstableApi
fun List<Format>.minFormat(): Format? = minByOrNull { it.bitrate }

@UnstableApi
fun List<Format>.medianFormat(): Format? = sortedBy { it.bitrate }.getOrNull(this.size / 2)
