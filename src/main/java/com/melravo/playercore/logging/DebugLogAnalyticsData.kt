/*
 * Holds a snapshot of one playback's debug details and turns it into a multi-line text summary.
 * toDebugString reads player-state fields from the optional PlayerControllerManagerLogs and mixes
 * them with this class's own values, one labeled line each.
 */
package com.melravo.playercore.logging

import app.player2.Mp4StreamType
import app.player2.StreamType

/** Debug information about a playback. */
data class DebugLogAnalyticsData(
    private val contentId: String?,
    private val playerLogs: PlayerControllerManagerLogs?,
    private val startResolution: String?,
    private val bandwidth: String,
    private val network: String?,
    private val firstFrame: String,
    private val type: StreamType?,
    private val cachedStatus: String?,
    private val cachedResolution: String?,
    private val thumbnailLoaded: Boolean,
    private val buffering: String,
    private val errorCode: Int?,
) {
    /** Builds a multi-line debug summary. */
    fun toDebugString(): String {
        val stringBuilder = StringBuilder()
        // When playerLogs is null, each of its fields prints as the text "null" through string
        // concatenation.
        stringBuilder.append("State             : " + playerLogs?.playbackState)
        stringBuilder.append("\nId              : " + contentId)
        stringBuilder.append("\nPosition        : " + playerLogs?.position)
        stringBuilder.append("\nProtocol        : " + playerLogs?.networkProtocol)
        stringBuilder.append("\nNetwork         : " + network)
        stringBuilder.append("\nCurrentRes      : " + playerLogs?.resolution)
        // The start resolution, cached resolution and bitrate lines are skipped only for
        // Mp4StreamType; a null type is not equal to it, so they still appear.
        if (type != Mp4StreamType) {
            stringBuilder.append("\nStartRes        : " + startResolution)
            stringBuilder.append("\nCachedRes       : " + cachedResolution)
            stringBuilder.append("\nBitrate         : " + playerLogs?.bitrate)
        }
        stringBuilder.append("\nFirstFrame      : " + firstFrame)
        stringBuilder.append("\nBuffer  : " + buffering)
        stringBuilder.append("\nType            : " + type?.toString())
        stringBuilder.append("\nThumbnail       : " + thumbnailLoaded)
        stringBuilder.append("\nCached : " + cachedStatus)
        // The error code line is added only when errorCode is non-null.
        errorCode?.run {
            stringBuilder.append("\nErrorCode       : $errorCode")
        }

        return stringBuilder.toString()
    }
}
