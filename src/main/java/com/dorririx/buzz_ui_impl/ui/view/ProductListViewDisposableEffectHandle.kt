/*
 * Compose dispose result: on dispose it cancels the held coroutine scope first, then sets the
 * shared isLoading state to false, so loading is marked finished when the effect leaves.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class ProductListViewDisposableEffectHandle(
    private val scope: CoroutineScope, val isLoading: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        scope.cancel()
        isLoading.value = false
    }
}
