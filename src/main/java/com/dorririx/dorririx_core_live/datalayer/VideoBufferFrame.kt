/*
 * Describes one video frame held in a ByteBuffer. The format name, size and rotation are fixed at
 * construction, while the buffer and timestamp are set afterwards. Equality, hashing and toString
 * use only the four fixed fields.
 */
package com.dorririx.dorririx_core_live.datalayer

import java.nio.ByteBuffer

class VideoBufferFrame(
    private val format: String,
    private val width: Int,
    private val height: Int,
    private val rotation: Int,
) {

    private var timestamp: Long = 0

    /**
     * Null until setBuffer is called; the setter stores the reference it is given.
     */
    private var buffer: ByteBuffer? = null

    fun setBuffer(buffer: ByteBuffer?) {
        this.buffer = buffer
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    /**
     * Two frames with different buffers or timestamps still compare equal here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoBufferFrame) return false

        if (format != other.format) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (rotation != other.rotation) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, so equal frames share a hash.
     */
    override fun hashCode(): Int {
        var result = format.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + rotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "AgoraBufferFrame(format=$format, width=$width, height=$height, rotation=$rotation)"
    }
}
