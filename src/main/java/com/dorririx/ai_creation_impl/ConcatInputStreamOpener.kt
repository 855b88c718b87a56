/*
 * Opens every named file in order and joins them into one stream that reads each file's bytes back
 * to back; an empty list gives a stream that ends at once.
 */
package com.dorririx.ai_creation_impl

import com.melravo.playercore.utils.asEnumeration
import java.io.FileInputStream
import java.io.SequenceInputStream
import streams.StreamMerger

class ConcatInputStreamOpener: StreamMerger {
    override fun merge(files: List<String>): SequenceInputStream {
        val streams = mutableListOf<FileInputStream>()
        try {
            files.forEach { streams.add(FileInputStream(it)) }
        } catch (e: Exception) {
            // If any open fails, streams already opened are closed, with close errors ignored,
            // before the original exception is rethrown.
            streams.forEach { s -> runCatching { s.close() } }
            throw e
        }
        // SequenceInputStream closes each file when it reaches that file's end.
        return streams.iterator().asEnumeration().let{
            SequenceInputStream(it)
        }
    }
}
