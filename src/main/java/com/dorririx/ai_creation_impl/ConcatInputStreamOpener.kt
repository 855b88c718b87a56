package com.dorririx.ai_creation_impl

import com.melravo.playercore.utils.asEnumeration
import java.io.FileInputStream
import java.io.SequenceInputStream
import streams.StreamMerger

class ConcatInputStreamOpener: StreamMerger {
    override fun merge(files: List<String>): SequenceInputStream {
        // Every file is opened up front, and bytes are read back in list order.
        val opened = mutableListOf<FileInputStream>()
        val streams = try {
            files.map{
                FileInputStream(it).also { s -> opened.add(s) }
            }
        } catch (e: Exception) {
            opened.forEach { s -> runCatching { s.close() } }
            throw e
        }
        return listOf(*streams.toTypedArray()).iterator().asEnumeration().let{
            SequenceInputStream(it)
        }
    }
}
