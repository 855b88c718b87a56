/*
 * Callbacks tracing playback from preparation through start, stop, completion or error.
 */
package app.analytics3

interface PlaybackListener : BaseListener {
    fun onPrepared()
    fun onUrl(url: String?)
    fun onStart(launchTime: Long? = null)
    fun onStop()
    fun onComplete()
    fun onError(error: String)
}
