/*
 * Decodes the 24-byte layout from StreamRequest.toByteArray, reading each field only while enough
 * bytes remain, so a shorter array leaves the trailing fields null. An empty array, or a Download
 * with no request data, yields null.
 */
package com.melravo.playercore.utils

import androidx.media3.exoplayer.offline.Download
import java.nio.ByteBuffer

fun parseStreamRequest(bytesData: ByteArray): StreamRequest? {
    if (bytesData.isEmpty()) return null

    val buffer = ByteBuffer.wrap(bytesData)

    val quality = if (buffer.remaining() >= Int.SIZE_BYTES) {
        // A stored -1 becomes a null quality, but -1 in the later fields stays -1.
        StreamQuality.Companion.fromId(buffer.getInt())
    } else null

    val width = if (buffer.remaining() >= Int.SIZE_BYTES) buffer.getInt() else null
    val height = if (buffer.remaining() >= Int.SIZE_BYTES) buffer.getInt() else null
    val bitrate = if (buffer.remaining() >= Int.SIZE_BYTES) buffer.getInt() else null
    val maxSize = if (buffer.remaining() >= Long.SIZE_BYTES) buffer.getLong() else null

    return StreamRequest(
        quality = quality, width = width, height = height, bitrate = bitrate, maxSize = maxSize
    )
}

fun Download?.fromDownloadRequest(): StreamRequest? = this?.request?.data?.let { parseStreamRequest(it) }
