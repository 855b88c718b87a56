package vibe.canvas

import kotlinx.coroutines.flow.Flow

/**
 * The playback position of the player showing a recorded vibe, in milliseconds.
 */
interface PlayerProgressListener {
    val currentPositionMs: Long

    fun getProgressFlow(): Flow<Long>
}
