/*
 * Hides the analytics viewer by setting the shared Compose flag to false.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState

class HideAnalyticsViewerAction(
    private val showAnalyticsViewer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAnalyticsViewer.value = false
    }
}
