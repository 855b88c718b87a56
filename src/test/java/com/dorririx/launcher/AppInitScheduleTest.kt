package com.dorririx.launcher

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/**
 * From the program's start (as AppLauncherStartTest): with the app-init worker
 * switched on remotely, the home screen schedules the periodic init-config fetch (InitApiWorker).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AppInitScheduleTest {

    private val workerFlag
        get() = FeatureRegistriesComponentHolder.component.appInitWorkerFeatures.appInitWorkManager as MutableFeature

    @Test
    fun homeSchedulesThePeriodicInitFetch() {
        workerFlag.booleanValue = true
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("INIT_API_PERIODIC_WORKER").get(5, TimeUnit.SECONDS)
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
        assertTrue(work[0].tags.contains("com.dorririx.core.appInit.InitApiWorker"))
        root.finish()
    }

    @After
    fun reset() {
        workerFlag.booleanValue = false
        HomeTabs.clearTabNames()
    }
}
