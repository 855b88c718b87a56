package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.playback.FocusState

/** Seeds the widget-lifecycle [FocusState] cell at its `UnknownState` default. */
internal object WidgetLifecycleState : () -> MutableState<FocusState> {

    override fun invoke(): MutableState<FocusState> {
        // Each call returns a new state cell, so callers never share it.
        return mutableStateOf<FocusState>(FocusState.Unknown)
    }
}
