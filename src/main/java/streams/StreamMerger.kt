package streams

import java.io.SequenceInputStream

/**
 * Joins the given files into one stream that reads them back in list order (the AI creation
 * share flow hands a video's parts over as one stream).
 */
interface StreamMerger {
    fun merge(files: List<String>): SequenceInputStream
}
