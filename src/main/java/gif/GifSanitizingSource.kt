package gif

import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ForwardingSource
import okio.Source

/**
 * A Source that rewrites GIF frame delays below 2 (in hundredths of a second) to 10.
 * Processes the GIF data as it's being read to modify the Graphics Control Extensions.
 */
class GifSanitizingSource(
    delegate: Source,
) : ForwardingSource(delegate) {
    private val buffer = Buffer()

    /**
     * Ensures that [byteCount] bytes are available in the buffer.
     */
    private fun ensureBuffered(byteCount: Long): Boolean {
        if (buffer.size >= byteCount) {
            return true
        }

        val bytesRequested = byteCount - buffer.size
        return super.read(buffer, bytesRequested) == bytesRequested
    }

    /**
     * Reads up to [byteCount] bytes from the buffer to [sink], returning 0 instead of -1 when the buffer is empty.
     */
    private fun readBuffered(
        sink: Buffer,
        byteCount: Long,
    ): Long {
        val bytesRead = buffer.read(sink, byteCount)
        return bytesRead.coerceAtLeast(0L)
    }

    /**
     * Finds the index of the pattern [bytes] in the buffer, or -1 if it isn't found.
     */
    private fun indexOfMarker(bytes: ByteString): Long {
        var fromIndex = -1L
        while (true) {
            fromIndex = buffer.indexOf(bytes[0], fromIndex + 1L)

            if (fromIndex == -1L) {
                break
            }

            if (ensureBuffered(bytes.size.toLong()) && buffer.rangeEquals(fromIndex, bytes)) {
                return fromIndex
            }
        }

        return -1L // No marker found
    }

    override fun read(
        sink: Buffer,
        byteCount: Long,
    ): Long {
        // if low on bytes, try fill the buffer up
        ensureBuffered(byteCount)

        if (buffer.size == 0L) {
            // still no bytes from call to ensureBuffered, return no data left
            return if (byteCount == 0L) 0L else -1L
        }

        var totalBytesRead = 0L

        // Copy the data through and, for each Graphics Control Extension found,
        // replace a frame delay below 2 with 10 (the delay is in hundredths of a second)
        while (true) {
            val startIndex = indexOfMarker(graphicControlMarker)

            if (startIndex == -1L) {
                break
            }

            // Copy everything up to and including the marker
            totalBytesRead += readBuffered(sink, startIndex + graphicControlMarker.size)
            if (ensureBuffered(5) && buffer[4L] == 0.toByte()) {
                // the block terminator follows the packed field, the delay and the transparent color index;
                // the delay is stored little-endian right after the packed field
                val skipStartIndex = (buffer[2L].toUByte().toInt() shl 8) or buffer[1L].toUByte().toInt()
                if (skipStartIndex < 2) {
                    sink.writeByte(buffer[0L].toInt())
                    // write a delay of 10
                    sink.writeByte(0x0A)
                    sink.writeByte(0x00)
                    // skip the packed field and the original delay in the buffer
                    buffer.skip(3)
                }
            }
        }

        if (totalBytesRead < byteCount) {
            totalBytesRead += readBuffered(sink, byteCount - totalBytesRead)
        }

        return if (totalBytesRead != 0L) totalBytesRead else -1L
    }

    private companion object {
        // Block terminator, extension introducer, Graphics Control label $F9, block size 4
        val graphicControlMarker = "0021F904".decodeHex()
    }
}
