package com.dorririx.creation.audio

import android.net.Uri
import com.dorririx.creation.RAVFoundation.Playable
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.av.AVUtils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import java.io.File

/**
 * The audio a timeline last mixed: the video it goes with, the tracks mixed over it (each with its
 * start, length, delay and volume) and the video's own volume. reset drops them when the tracks
 * change, so the next render mixes again.
 */
class TimelineAudioManager(private val timeline: RAVTimeline) {
    var videoPath: String? = null
        private set
    val inputs = ArrayList<AVUtils.AudioMixInput>()
    var videoVolume = 1f
        private set

    fun prepare(videoPath: String, audios: List<AVUtils.AudioMixInput>, volume: Float) {
        this.videoPath = videoPath
        inputs.clear()
        inputs.addAll(audios)
        videoVolume = volume
    }

    fun reset() {
        videoPath = null
        inputs.clear()
        videoVolume = timeline.getVolume()
    }

    /**
     * One source for the preview's tune player: each playable's file, cut to its source range
     * (ms, while the clipping source counts µs), played one after another.
     */
    fun buildMediaSource(playables: List<Playable>, subMediaType: Int): MediaSource {
        val factory = ProgressiveMediaSource.Factory(FileDataSource.Factory())
        val sources = playables.map { playable ->
            val source = factory.createMediaSource(MediaItem.fromUri(Uri.fromFile(File(playable.url ?: ""))))
            if (playable.timeMapping == null) source
            else ClippingMediaSource(source, playable.sourceStart * 1000, playable.clipEnd * 1000)
        }
        return ConcatenatingMediaSource(*sources.toTypedArray())
    }
}
