/*
 * Callbacks from a player about readiness, state, time and progress, errors and the attached
 * ExoPlayer.
 */
package video.player

import androidx.media3.exoplayer.ExoPlayer

interface PlayerEventListener {
    fun onReady()
    fun onStateChanged(state: Int)
    fun onTimeUpdate(totalDuration: Long, currentDuration: Long)
    fun onError(maxPositionZero: Boolean, errorMessage: String)
    fun onPlayerAttached(exoPlayer: ExoPlayer?)
    fun onProgress(
        playedPercentage: Float,
        currentDuration: Long,
        totalDuration: Long,
        playVideoUri: String?
    )

    /**
     * The body is empty, so implementers need not override this callback.
     */
    fun onVisibilityChanged(visibility: Int) {

    }
}
