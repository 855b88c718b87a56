/*
 * Shows the analytics viewer by setting the shared Compose flag to true.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState

class ShowAnalyticsViewerAction(
    private val showAnalyticsViewer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAnalyticsViewer.value = true
    }
}
