/*
 * Five singleton player states, so an exhaustive when over them needs no else branch.
 */
package app.media2

sealed class PlayerState {
    data object NotPlaying : PlayerState()
    data object Ready : PlayerState()
    data object Playing : PlayerState()
    data object Buffering : PlayerState()
    data object Ended : PlayerState()
}
