/*
 * Supplies AnalyticsViewerApi on demand as a plain function: each invoke looks it up in the Koin
 * scope that getKoinScope picks for the given component, using the stored qualifier and
 * parameters, and caches nothing itself.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_analytics_viewer.api.AnalyticsViewerApi
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class AnalyticsViewerApiInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> AnalyticsViewerApi {

    override fun invoke(): AnalyticsViewerApi =
        callbacks.getKoinScope().get(AnalyticsViewerApi::class, qualifier, parameters)
}
