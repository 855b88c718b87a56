/*
 * Starts app initialisation: it sets up AdvertisingIdHelper, then checks a feature-registry flag.
 * The flag decides whether the init config is fetched here through AppInitApiUtil or only a skip
 * is logged.
 */
package com.dorririx.platform.appInit

import android.content.Context

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

import appinit.AppInit

class AppInitImp(private val appInitApiUtil: AppInitApiUtil) : AppInit {
    /**
     * Resolved lazily, so the feature registry component is looked up only on the first
     * fetchAppInit call.
     */
    private val appInitWorkerFeatReg by lazy {
        FeatureRegistriesComponentHolder.get().appInitWorkerFeatReg()
    }
    override suspend fun fetchAppInit(context: Context) {
        AdvertisingIdHelper.init(context)
        // When the periodic API flag is enabled, only a skip is logged and no config fetch happens
        // in this call.
        if (appInitWorkerFeatReg.periodicApi().isEnabled) {
            AppInitTracker.logSkipped(context)
            return
        }
        AppInitTracker.logEvent(context, "INIT_PERIODIC_API_CALL")
        appInitApiUtil.fetchSyncInitConfig()
    }
}
