/*
 * On each call, launches the view model's retryLoading in the given scope without waiting.
 */
package com.dorririx.lib_vibe_ui.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadingZoneAction(
    private val loadingCoroutineScope: CoroutineScope,
    private val fragment: VibeFragment,
): () -> Unit {

    override fun invoke() {
        loadingCoroutineScope.launch { fragment.viewModel.retryLoading() }
    }
}
