package musicmeta

import com.dorririx.creation.RAVFoundation.TimeRange

/**
 * A piece of music an effect brings with it (the first of its music list plays when no music is
 * picked): the file on the device, its length and the window of it that plays, in milliseconds.
 */
data class AudioMusicMeta(
    val id: String,
    val title: String,
    val duration: Long,
    val path: String?,
    val clipRange: TimeRange,
    val source: String? = null
)
