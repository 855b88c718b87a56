/*
 * Callback that launches source loading in the given scope without waiting, so the load is tied to
 * that scope's lifetime.
 */
package com.dorririx.lib_vibe_ui.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadingZoneStartCallback(
    private val loadingCoroutineScope: CoroutineScope,
    private val fragment: VibeFragment
) : () -> Unit {

    override fun invoke() {
        loadingCoroutineScope.launch { fragment.loadStreamSource() }
    }
}
