package com.dorririx.creation.audio

import android.media.MediaPlayer

/**
 * The one player of the music lists' previews: the screens stop it when a track is picked, pause
 * it while the user types or leaves, and resume it when they come back.
 */
class AudioPlayer private constructor() {
    private var player: MediaPlayer? = null
    private var paused = false

    fun pause() {
        player?.takeIf { it.isPlaying }?.let {
            it.pause()
            paused = true
        }
    }

    fun resume() {
        if (paused) {
            player?.start()
            paused = false
        }
    }

    fun stop() {
        player?.release()
        player = null
        paused = false
    }

    companion object {
        @JvmStatic
        val instance = AudioPlayer()
    }
}
