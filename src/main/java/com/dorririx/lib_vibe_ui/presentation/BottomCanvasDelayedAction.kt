/*
 * Waits 4400 ms, then tells the view model the sticky tooltip timed out.
 */
package com.dorririx.lib_vibe_ui.presentation

import kotlinx.coroutines.delay

class BottomCanvasDelayedAction(
    private val fragment: VibeFragment
) {

    suspend fun run() {
        delay(4400)
        fragment.viewModel.onStickyToolTipTimeout()
    }
}
