/*
 * Playback contract: only getItem must be implemented, while play, stop and seekTo default to
 * no-ops.
 */
package app.player

interface PlaybackControl {
    fun getItem(uuid: Int): Any

    fun play() {}

    fun stop() {}

    fun seekTo(timeMs: Long) {}
}
