/*
 * Resolves ContextInitializer lazily through a function call: each invoke asks the Koin scope of
 * the given component for it using the stored qualifier and parameters, and this class keeps no
 * reference to the result.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_gating_api.ContextInitializer
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class ContextInitializerInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> ContextInitializer {

    override fun invoke(): ContextInitializer =
        callbacks.getKoinScope().get(ContextInitializer::class, qualifier, parameters)
}
