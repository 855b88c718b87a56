package com.dorririx.creation.RAVFoundation

/** Hears the timeline's preview player start (or resume) and pause. */
interface TimelinePlayerListener {
    fun onPlaybackStarted()

    fun onPlaybackPaused()
}
