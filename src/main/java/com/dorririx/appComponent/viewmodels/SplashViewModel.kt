/*
 * Starts fetching the app init configs in the background and wraps a trace named "splash" that the
 * splash screen starts and stops.
 */
package com.dorririx.appComponent.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import appconfig.AppInit
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tracing.Trace

class SplashViewModel : ViewModel() {

    private val appInit : AppInit by lazy {
        PlatformComponentHolder.getPlatform().appInit
    }

    /**
     * The trace is nullable, so start and stop do nothing when the factory returns null.
     */
    private val trace : Trace? by lazy {
        AppComponentHolder.getComponent().traceFactory.createTrace("splash")
    }

    fun fetchAppInitConfigs(context: Context) {
        // GlobalScope is used, so the fetch keeps running after this ViewModel is cleared.
        GlobalScope.launch(Dispatchers.IO) {
            appInit.fetchConfigs(context)
        }
    }

    fun startTrace(){
        trace?.start()
    }

    fun stopTrace(){
        trace?.stop()
    }
}
