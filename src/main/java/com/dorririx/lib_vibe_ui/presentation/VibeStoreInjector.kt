package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import store.VibeStore

/**
 * Resolves VibeStore from Koin through callbacks on each call. Lookup waits until invoke, and
 * qualifier and parameters may be null.
 */
class VibeStoreInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> VibeStore {
    override fun invoke(): VibeStore {
        return callbacks.getKoinScope().get(
            VibeStore::class,
            qualifier,
            parameters
        )
    }
}
