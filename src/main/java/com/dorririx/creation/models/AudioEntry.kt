package com.dorririx.creation.models

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.common.utils.FileUtils3
import com.dorririx.creation.RAVFoundation.ClipRange
import com.dorririx.creation.RAVFoundation.Playable
import com.dorririx.creation.RAVFoundation.TimeRange

/**
 * A piece of music or a voice-over picked for a story: where it is on the device ([path]) and on
 * the server ([serverPath]), how long it is, and which window of it plays
 * ([playStartMili] for [playdurationMili] milliseconds).
 */
data class AudioEntry @JvmOverloads constructor(
    val id: String,
    val title: String,
    var durationMs: Int,
    var path: String? = null,
    val serverPath: String? = null,
    var playStartMili: Int = 0,
    var playdurationMili: Int = 0,
    var audioKey: String? = null,
    var totalDurationMilis: Int = durationMs
) : DeepCopyable<AudioEntry> {

    /** "local" or "server": where the entry was picked from. */
    var source: String? = null

    /** The story tag the music brings to the story meta, if any. */
    var musicTag: String? = null

    /** Milliseconds of the video that pass before the music starts. */
    var delay: Int = 0

    val name: String
        get() = title

    val duration: Long
        get() = durationMs.toLong()

    override fun deepCopy(): AudioEntry = copy().also {
        it.source = source
        it.musicTag = musicTag
        it.delay = delay
    }

    /**
     * The played window of the entry placed on the story at [range] (the reverse of
     * fromPlayable); null without a file on the device.
     */
    fun toPlayable(range: TimeRange): Playable? {
        val file = path ?: return null
        val played = if (playdurationMili > 0) playdurationMili.toLong() else duration - playStartMili
        val source = TimeRange(playStartMili.toLong(), playStartMili + played)
        return Playable(file, FileUtils3.getMediaType(file), ClipRange(source, range)).also { it.uniqueId = id }
    }

    companion object {
        /**
         * The entry a timeline's music or voice-over playable stands for, or null without one.
         * The playable's source range becomes the played window.
         */
        @JvmStatic
        fun fromPlayable(playable: Playable?): AudioEntry? {
            val url = playable?.url ?: return null
            val start = playable.sourceStart
            val played = playable.duration
            return AudioEntry(
                playable.uniqueId,
                url.substringAfterLast('/'),
                (start + played).toInt(),
                url,
                null,
                start.toInt(),
                played.toInt()
            )
        }
    }
}
