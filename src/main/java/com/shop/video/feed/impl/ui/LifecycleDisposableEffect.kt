/*
 * Adds a lifecycle observer for the player when the effect starts and returns a result that
 * removes it on dispose. The same appInBackground state goes to the observer and, through
 * AppBackgroundObserver, to its background callback.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ExoPlayer

internal class LifecycleDisposableEffect(
    private val exoPlayer: ExoPlayer,
    private val appInBackground: MutableState<Boolean>,
    private val lifecycleOwnerDelegate: State<LifecycleOwner>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        val observer = createLifecycleObserver(
            exoPlayer = exoPlayer,
            appInBackground = appInBackground,
            onAppBackgroundChange = AppBackgroundObserver(appInBackground),
        )
        // The observer must be registered before the disposer is returned, because dispose removes
        // this exact instance from the owner.
        lifecycleOwnerDelegate.readLifecycleOwner().lifecycle.addObserver(observer)
        return LifecycleObserverDisposer(observer, lifecycleOwnerDelegate)
    }
}
