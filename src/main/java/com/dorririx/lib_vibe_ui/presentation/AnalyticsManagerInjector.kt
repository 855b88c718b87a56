/*
 * Supplies an AnalyticsManager lazily as a function object: each invoke finds the Koin scope of
 * the stored ComponentCallbacks and resolves the type with the stored qualifier and parameters,
 * while construction only stores them.
 */
package com.dorririx.lib_vibe_ui.presentation

import analytics.AnalyticsManager
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class AnalyticsManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AnalyticsManager {
    override fun invoke(): AnalyticsManager {
        return callbacks.getKoinScope().get<AnalyticsManager>(qualifier, parameters)
    }
}
