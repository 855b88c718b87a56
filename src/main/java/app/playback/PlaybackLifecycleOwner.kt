/*
 * Exposes a current PlaybackEvent and accepts events through addLifecycleObserver.
 */
package app.playback

interface PlaybackLifecycleOwner {

    val lifecycle: PlaybackEvent

    fun addLifecycleObserver(event: PlaybackEvent)
}
