package com.dorririx.creation.av.mediaplayer

/**
 * A piece of a local media file for the preview player: the file, its place in the play order and
 * the window of the file it plays, from startMs to endMs.
 */
data class MediaClip(val path: String, val index: Int, val startMs: Long, val endMs: Long)
