/*
 * Decides whether to show the volume-up hint from tooltip visibility, mute state and whether the
 * tooltip was already shown, then resets the hint after a delay.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

// Shows the volume-up hint for five seconds and then marks the tooltip as shown.
internal suspend fun ViewingZoneMuteEffect(
    fragment: VibeFragment,
    isMuteToolTipVisible: MutableState<Boolean>,
    muted: Boolean,
    showMuteVolumeUpUI: State<MutableState<Boolean>>,
) {
    val muteToolTipState = fragment.vibeViewModelEntry.muteInfo()?.muteToolTipState()
    // A missing mute info or tooltip state counts as not shown.
    val isMuteInitiatedByUser = muteToolTipState?.isShown() == true
    val isVisible = isMuteToolTipVisible.value && !isMuteInitiatedByUser && muted
    showMuteVolumeUpUI.value.value = isVisible
    delay(5000)
    showMuteVolumeUpUI.value.value = false
    if (isVisible) {
        muteToolTipState?.setShown(true)
    }
}
