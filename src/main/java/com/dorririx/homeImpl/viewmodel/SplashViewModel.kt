/*
 * Runs splash-screen setup: fetchAppInitConfigs passes the advertising id to the app initializer
 * off the main thread, and startTrace and stopTrace bracket one "splash" performance trace.
 */
package com.dorririx.homeImpl.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.homeImpl.util.PerformanceTraceFactoryImpl
import app.config.GpidHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tracing.PerformanceTrace

class SplashViewModel : ViewModel() {
    private val appInit: GpidHandler by lazy {
        CoreComponentHolder.component.getAppInitializer()
    }

    /**
     * Created on the first startTrace or stopTrace call; if the factory returns null, both calls
     * do nothing.
     */
    private val trace: PerformanceTrace? by lazy {
        PerformanceTraceFactoryImpl().newTrace("splash")
    }

    fun fetchAppInitConfigs(context: Context) {

        // GlobalScope is not tied to this ViewModel, so clearing the ViewModel does not cancel the
        // fetch.
        GlobalScope.launch(Dispatchers.IO) {
            AdvertisingIdHelper.init(context)
            appInit.fetchGpid(context, AdvertisingIdHelper.getGpid())
        }
    }

    fun startTrace() {
        trace?.start()
    }

    fun stopTrace() {
        trace?.stop()
    }
}
