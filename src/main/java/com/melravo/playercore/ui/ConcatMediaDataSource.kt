/*
 * Serves several files as one contiguous media source by chaining their streams and buffering the
 * whole result in memory on the first read. The merged stream is opened lazily and read once into
 * cachedBytes, and every later read is answered from that array. All access is synchronized on the
 * instance.
 */
package com.melravo.playercore.ui

import android.media.MediaDataSource
import com.melravo.playercore.utils.asEnumeration
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.SequenceInputStream

internal class ConcatMediaDataSource(ids : List<String>) : MediaDataSource() {

    private val mergedInputStream: SequenceInputStream by lazy {
        openStreams(ids)
    }
    private var cachedBytes: ByteArray? = null

    private fun ensureLoaded() = synchronized(this) {
        if (cachedBytes == null) {
            ByteArrayOutputStream().use { outputStream ->
                mergedInputStream.use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
                cachedBytes = outputStream.toByteArray()
            }
        }
    }

    /**
     * If any file fails to open, the streams already opened are closed before the error is
     * rethrown.
     */
    private fun openStreams(files: List<String>): SequenceInputStream {
        val streams = mutableListOf<FileInputStream>()
        try {
            files.forEach { streams.add(FileInputStream(it)) }
        } catch (e: Exception) {
            streams.forEach { it.close() }
            throw e
        }
        val enumeration = streams.iterator().asEnumeration()
        return SequenceInputStream(enumeration)
    }

    @Throws(IOException::class)
    override fun close() = synchronized(this) {
        mergedInputStream.close()
        cachedBytes = null
    }

    /**
     * Reports -1 (unknown) until a readAt call has filled the cache.
     */
    override fun getSize(): Long {
        synchronized(this) {
            return cachedBytes?.size?.toLong() ?: -1L
        }
    }

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int = synchronized(this) {
        ensureLoaded()
        val loadedBytes = cachedBytes ?: return -1
        if (position >= loadedBytes.size) return -1
        val start = position.toInt()
        // Example: with 100 cached bytes, position 90 and size 20, only 10 bytes are copied and
        // returned.
        val actualLen = minOf(size, loadedBytes.size - start)
        loadedBytes.copyInto(buffer, offset, start, start + actualLen)
        return actualLen
    }
}
