package com.dorririx.creation.audio

import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.av.AVUtils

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
}
