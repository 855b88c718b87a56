/*
 * Read-only view of a playback's state, url, title, live flag and track, plus a buffering setter.
 */
package app.player.state

import sydanor.SydaNor

interface PlaybackStatus {
    val state: Int
    val url: String
    val title: String
    val isLive: Boolean
    val track: SydaNor
    val isReady: Boolean
    fun setBuffering(buffering: Boolean)

}
