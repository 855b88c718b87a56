package player

/** Told each time a trailer's player changes state (media3's Player.STATE_* values). */
interface PlayerStateCallback {
    fun onPlayerStateChanged(playbackState: Int)
}
