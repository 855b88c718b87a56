package com.shop.video.feed.impl.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverDisposer(
    private val observer: LifecycleObserver,
    private val lifecycleOwnerDelegate: State<LifecycleOwner>,
) : DisposableEffectResult {
    private val lifecycleOwner: LifecycleOwner = lifecycleOwnerDelegate.readLifecycleOwner()

    override fun dispose() {
        // The owner is read when the effect starts, so removal targets the owner the observer
        // was added to.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
