package imageio

import okio.ByteString
import okio.g_2

// Returns the index of the first occurrence of bytes that starts before toIndex - bytes.size, or -1.
fun g_2.indexOf(bytes: ByteString, fromIndex: Long, toIndex: Long): Long {
    // An empty pattern has no first byte to scan for.
    require(bytes.size > 0) { "bytes is empty" }
    val firstByte = bytes[0]
    var offset = fromIndex
    while (offset < toIndex - bytes.size) {
        offset = m0(firstByte, offset, toIndex - bytes.size)
        // Returns either the -1 result or the offset of the match.
        if (offset == -1L || E0(offset, bytes)) {
            return offset
        }
        offset++
    }
    return -1L
}
