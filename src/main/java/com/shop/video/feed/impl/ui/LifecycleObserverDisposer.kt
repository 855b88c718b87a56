package com.shop.video.feed.impl.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverDisposer(
    private val observer: LifecycleObserver,
    private val lifecycleOwnerDelegate: State<LifecycleOwner>,
) : DisposableEffectResult {
    override fun dispose() {
        // The owner is read again when disposing, so removal targets whichever owner the state
        // holds now.
        lifecycleOwnerDelegate.readLifecycleOwner().lifecycle.removeObserver(observer)
    }
}
