package com.dorririx.buzz_ui_impl.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.feed.model.FeedWidgetLifecycleData
import app.playback.FocusState
import app.playback.FocusState.FocusedState
import app.playback.FocusState.OutOfFocusState
import app.playback.FocusState.PausedState
import app.playback.FocusState.ResumedState
import app.playback.FocusState.StartedState
import app.playback.FocusState.StoppedState
import app.playback.PlaybackMode

/**
 * Each mark call sets the FocusState and the matching flag in the lifecycle data. Both outer
 * States are read on each call, so writes reach whichever MutableState they currently hold.
 */
open class WidgetLifecycleController(
    private val widgetLifecycle: State<MutableState<FocusState>>,
    private val lifecycleData: State<MutableState<FeedWidgetLifecycleData>>,
) {

    /**
     * Default is a no-op; subclasses override to react to playback mode.
     */
    open fun onVisibilityChanged(visibility: PlaybackMode) {
        // Not handled
    }

    open fun markActive() {
        widgetLifecycle.value.value = FocusedState
        // If the lifecycle data is null it stays null, and only the focus state changes.
        lifecycleData.value.value = lifecycleData.value.value?.copy(isFocused = true)
    }

    open fun markInactive() {
        widgetLifecycle.value.value = OutOfFocusState
        lifecycleData.value.value = lifecycleData.value.value?.copy(isFocused = false)
    }

    open fun markPaused() {
        widgetLifecycle.value.value = PausedState
        lifecycleData.value.value = lifecycleData.value.value?.copy(isResumed = false)
    }

    open fun markResumed() {
        widgetLifecycle.value.value = ResumedState
        lifecycleData.value.value = lifecycleData.value.value?.copy(isResumed = true)
    }

    open fun markPlaying() {
        widgetLifecycle.value.value = StartedState
        lifecycleData.value.value = lifecycleData.value.value?.copy(isStarted = true)
    }

    open fun markStopped() {
        widgetLifecycle.value.value = StoppedState
        lifecycleData.value.value = lifecycleData.value.value?.copy(isStarted = false)
    }
}
