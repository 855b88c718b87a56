package com.melravo.playercore.utils

import java.nio.ByteBuffer

data class StreamRequest(
    val quality: StreamQuality? = null, val width: Int? = null, val height: Int? = null, val bitrate: Int? = null,
    val maxSize: Long? = null,
) {
    // Layout: quality id, width, height, bitrate (4 bytes each), then maxSize (8 bytes); -1 marks a missing value.
    fun toByteArray(): ByteArray {
        // 4 ints × 4 bytes + 1 long × 8 bytes = 24. parseStreamRequest must read in this same
        // order.
        val buffer = ByteBuffer.allocate(24)
        buffer.putInt(quality?.value ?: -1)
        buffer.putInt(width ?: -1)
        buffer.putInt(height ?: -1)
        buffer.putInt(bitrate ?: -1)
        buffer.putLong(maxSize ?: -1L)
        return buffer.array()
    }
}
