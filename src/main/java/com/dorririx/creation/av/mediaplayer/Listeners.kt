package com.dorririx.creation.av.mediaplayer

/** The player has its source ready to play. */
fun interface PreparedListener {
    fun onPrepared(mp: MediaPlayer2?)
}

/** Playback reached the end (or stopped after having been ready). */
fun interface CompletionListener {
    fun onCompletion(mp: MediaPlayer2?)
}

/** Playback failed with the player's error code and an extra value. */
fun interface ErrorListener {
    fun onError(mp: MediaPlayer2?, what: Int, extra: Int)
}

/** A seek was made. */
fun interface SeekListener {
    fun onSeek(mp: MediaPlayer2?)
}

/** A seek was issued to the player. */
fun interface SeekCompleteListener {
    fun onSeekComplete(mp: MediaPlayer2?)
}

/** The video's size is known or changed. */
fun interface VideoSizeChangedListener {
    fun onVideoSizeChanged(mp: MediaPlayer2?, width: Int, height: Int)
}

/** A video frame was rendered at the given presentation time in microseconds. */
fun interface FrameRenderedListener {
    fun onFrameRendered(mp: MediaPlayer2?, timeInUs: Long)
}

/** Buffering state of a player; no player reports it yet. */
interface BufferingListener
