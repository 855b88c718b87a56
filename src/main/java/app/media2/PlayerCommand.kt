/*
 * Sealed hierarchy of player commands whose only case is mute toggling.
 */
package app.media2

sealed class PlayerCommand {
    data object ToggleMute : PlayerCommand()
}
