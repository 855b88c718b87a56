/*
 * After a 4400 ms delay, signals the view model's sticky tooltip timeout.
 */
package com.dorririx.lib_vibe_ui.presentation

import kotlinx.coroutines.delay

class StickyCreationToolTipDelay(
    private val fragment: VibeFragment
) {

    suspend fun run() {
        delay(4400)
        fragment.viewModel.onStickyToolTipTimeout()
    }
}
