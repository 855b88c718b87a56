/*
 * Wraps a lifecycle and an observer as the effect's disposal result, so disposing detaches exactly
 * that observer.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class RequestToJoinObserverHandle(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
    ) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
