/*
 * Returned from a DisposableEffect so that disposing the effect cancels the given coroutine scope
 * and every job in it.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ScopeCancelDisposable(
    private val coroutineScope: CoroutineScope
) : DisposableEffectResult {
    override fun dispose() {
        coroutineScope.cancel()
    }
}
