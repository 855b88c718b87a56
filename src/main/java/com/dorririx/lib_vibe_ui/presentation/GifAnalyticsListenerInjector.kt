/*
 * Gives a no-argument function that resolves a GifAnalyticsListener: each invoke asks the Koin
 * scope of the held ComponentCallbacks, passing the stored qualifier and parameters, so lookup
 * happens at call time rather than at construction.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import gif.GifAnalyticsListener
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class GifAnalyticsListenerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> GifAnalyticsListener {
    override fun invoke(): GifAnalyticsListener {
        return callbacks.getKoinScope().get<GifAnalyticsListener>(qualifier, parameters)
    }
}
