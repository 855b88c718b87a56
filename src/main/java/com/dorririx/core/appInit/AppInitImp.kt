/*
 * Implements GpidHandler by choosing on each call between WorkManager and a direct request for the
 * init config, based on the appInitWorkManager feature flag. The feature registry and the API util
 * are both resolved lazily on first use.
 */
package com.dorririx.core.appInit

import android.content.Context
import app.config.GpidHandler
import app.gating.AppInitWorkerFeatures
import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

class AppInitImp: GpidHandler {

    private val appInitWorkerFeatReg: AppInitWorkerFeatures by lazy {
        FeatureRegistriesComponentHolder.getComponent().appInitWorkerFeatures
    }
    private val appInitApiUtil: AppInitApiUtil by lazy {
        CommonComponentHolder.getDependencies().getAppInitApiUtil()
    }

    override suspend fun fetchGpid(context: Context, gpid: String?) {
        if(appInitWorkerFeatReg.appInitWorkManager.isEnabled){ // Worker
            AppInitScheduler.scheduleOneTime(context, gpid)
        } else{
            // Cancels the periodic worker's tag so it stops fetching while the flag is off.
            AppInitScheduler.cancelByTag(context, "INIT_PERIODIC_API_CALL")
            appInitApiUtil.fetchAndParseSyncInitConfig(gpid)
        }
    }
}
