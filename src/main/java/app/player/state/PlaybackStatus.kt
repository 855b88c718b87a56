package app.player.state

import sydanor.SydaNorConfig

interface PlaybackStatus {
    val state: Int
    val url: String
    val title: String
    val isLive: Boolean
    val track: SydaNorConfig
    val isReady: Boolean
    /**
     * The only mutator; every other member is read-only.
     */
    fun setBuffering(buffering: Boolean)

}
