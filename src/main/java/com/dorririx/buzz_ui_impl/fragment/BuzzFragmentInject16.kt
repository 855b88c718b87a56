package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_analytics_viewer.api.AnalyticsViewerApi
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject16(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> AnalyticsViewerApi {

    /**
     * Each invoke repeats the AnalyticsViewerApi lookup with the same qualifier and parameters, so
     * nothing is cached here.
     */
    override fun invoke(): AnalyticsViewerApi =
        org.koin.android.ext.android.a_2.a(callbacks).e(AnalyticsViewerApi::class, qualifier, parameters)
}
