/*
 * Records a widget's playback focus changes by writing a FocusState into one shared holder and
 * mirroring a matching flag into a copy of the lifecycle data. Each mark method pairs two states
 * with one flag: Focus and OutOfFocus set isFocused, Resume and Pause set isResumed, Start and
 * Stop set isStarted. Both holders are reached through State wrappers, so the current inner
 * MutableState is read again on every call. onVisibilityChanged does nothing unless a subclass
 * overrides it.
 */
package com.dorririx.buzz_ui_impl.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.feed.model.FeedWidgetLifecycleData
import app.playback.FocusState
import app.playback.FocusState.Focus
import app.playback.FocusState.OutOfFocus
import app.playback.FocusState.Pause
import app.playback.FocusState.Resume
import app.playback.FocusState.Start
import app.playback.FocusState.Stop
import app.playback.PlaybackMode

open class WidgetLifecycleController(
    private val widgetLifecycle: State<MutableState<FocusState>>,
    private val lifecycleData: State<MutableState<FeedWidgetLifecycleData?>>,
) {

    open fun onVisibilityChanged(visibility: PlaybackMode) {
        // Not handled
    }

    open fun markActive() {
        widgetLifecycle.value.value = Focus
        // When the lifecycle data is null, no copy is made and null is written back, but the focus
        // state above still changes.
        lifecycleData.value.value = lifecycleData.value.value?.copy(isFocused = true)
    }

    open fun markInactive() {
        widgetLifecycle.value.value = OutOfFocus
        lifecycleData.value.value = lifecycleData.value.value?.copy(isFocused = false)
    }

    open fun markPaused() {
        widgetLifecycle.value.value = Pause
        lifecycleData.value.value = lifecycleData.value.value?.copy(isResumed = false)
    }

    open fun markResumed() {
        widgetLifecycle.value.value = Resume
        lifecycleData.value.value = lifecycleData.value.value?.copy(isResumed = true)
    }

    open fun markPlaying() {
        widgetLifecycle.value.value = Start
        lifecycleData.value.value = lifecycleData.value.value?.copy(isStarted = true)
    }

    open fun markStopped() {
        widgetLifecycle.value.value = Stop
        lifecycleData.value.value = lifecycleData.value.value?.copy(isStarted = false)
    }
}
