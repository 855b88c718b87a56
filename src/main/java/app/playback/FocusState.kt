/*
 * Sealed set of singleton focus states, so a when over them needs no else branch.
 */
package app.playback

sealed class FocusState {

    data object Unknown : FocusState()
    data object Start : FocusState()

    data object Stop : FocusState()
    data object Focus : FocusState()
    data object OutOfFocus : FocusState()
    data object Resume : FocusState()
    data object Pause : FocusState()
}
