/*
 * Two-value sealed switch for playback, Enabled or Disabled, both singletons.
 */
package app.playback

sealed class PlaybackMode {

    object Enabled : PlaybackMode()
    object Disabled : PlaybackMode()
}
