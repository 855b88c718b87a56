/*
 * Cancels the given coroutine scope and all its jobs when Compose disposes the effect that
 * returned it.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ReactionScopeCancelDisposable(
    private val coroutineScope: CoroutineScope
) : DisposableEffectResult {
    override fun dispose() {
        coroutineScope.cancel()
    }
}
