package download

import androidx.media3.common.Format

/**
 * Selects the bitrate to use for a stream from the available formats
 */
fun interface FormatSelector {
    fun selectHeight(
        url: String?,
        currentFormat: List<Format>?,
    ): Int?
}
