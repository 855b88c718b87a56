/*
 * Wires up process-wide services once per process start. It times the start of startup, schedules
 * event flushing, applies feature flag values, stops the session control, registers the app
 * context and starts network monitoring. Services that come from component holders are kept in
 * lazy properties, so each one is resolved only when onCreate first uses it, not when the object
 * is built. The class is also a coil SingletonImageLoader.Factory, and in onCreate it installs a
 * second factory of its own.
 */
package com.dorririx.android

import analytics.core.SessionControl
import android.content.Context
import android.util.Log
import base.BaseApplication
import base.ContextRegistry
import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.network.ktor.KtorNetworkFetcherFactory
import com.google.firebase.perf.FirebasePerformance
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.composable_respository.ImageLoaderUtilsCMP
import com.dorririx.core_networking.KtorClientProvider
import com.dorririx.homeImpl.workManager.EventFlushScheduler
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import di.NetworkConnectionManager
import lifecycle.AppLifecycleTracker
import reporting.CrashReportingManager

class MyApplication : BaseApplication(), SingletonImageLoader.Factory {

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    private val featureRegistry: FeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent()
            .featureRegistry
    }

    /**
     * The double-bang throws if HomeComponentHolder.componentFactory is still null on first read,
     * which happens at the stop() call in onCreate.
     */
    private val analyticsScheduler: SessionControl by lazy {
        HomeComponentHolder.componentFactory!!.invoke()
            .sessionControl
    }

    // Runs before super.onCreate(); currently does nothing.
    private fun initializeEarly() {

    }
    private val networkConnectionManager: NetworkConnectionManager by lazy {
        CommonComponentHolder.getDependencies().networkConnectionManager()
    }

    private val appFeatGatingRegUpdate:FeatureFlagDefaults by lazy {
        FeatureFlagDefaults()
    }
    /**
     * Builds a loader whose only added component fetches Uri data through a Ktor client created
     * with an empty config block.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context)
            .components(
                    ComponentRegistry.Builder().add(
                        KtorNetworkFetcherFactory(
                            KtorClientProvider()
                                .createClient(config = {}),
                        ),
                        Uri::class
                    ).build()
            )
            .build()
    }
    override fun onCreate() {
        // The trace covers only the steps up to registerActivityLifecycleCallbacks. The flag
        // defaults, session stop, context registration, network monitoring and image loader setup
        // that follow are not counted in the measured time.
        var onCreateTrace = FirebasePerformance.getInstance().newTrace("onCreateApplication")
        onCreateTrace.start()
        initializeEarly()
        super.onCreate()
        crashReportingManager.log("Application init")
        EventFlushScheduler.getInstance2(this).scheduleEventFlush()

        Log.d("onCreate", "MyApplication")
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
        onCreateTrace.stop()
        appFeatGatingRegUpdate.applyDefaults(featureRegistry)
        analyticsScheduler.stop()
        // Passes whatever FragmentUtils.appContext holds at this point; FirebaseInitializer is the
        // code that sets it.
        ContextRegistry.register(FragmentUtils.appContext)
        this.networkConnectionManager.startMonitoring(this)
        // The loader is always built for the application, not the context handed in.
        SingletonImageLoader.setSafe { _ ->
            ImageLoaderUtilsCMP.getImageLoader(context = this)
        }
    }


    override fun onTerminate() {
        super.onTerminate()
        Log.d("onTerminate","onTerminate")
    }
}
