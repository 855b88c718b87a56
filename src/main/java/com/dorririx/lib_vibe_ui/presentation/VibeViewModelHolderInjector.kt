/*
 * Produces a VibeViewModelHolder on each invoke by asking the Koin scope of the held
 * ComponentCallbacks, passing the stored nullable qualifier and parameters; nothing is looked up
 * until the function is called.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import viewmodel.VibeViewModelHolder

@OptIn(KoinInternalApi::class)
class VibeViewModelHolderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> VibeViewModelHolder {
    override fun invoke(): VibeViewModelHolder {
        return callbacks.getKoinScope().get<VibeViewModelHolder>(qualifier, parameters)
    }
}
