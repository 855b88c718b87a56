package com.dorririx.launcher

import android.os.Looper
import androidx.work.WorkManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * app/account/StartupHandler from the program's start: it is the app-state listener the
 * core's ActivityLifecycleTracker takes from the injector (AppModule.provideDeviceInfoProvider);
 * when the app goes to the background it asks the feed cache scheduler for a caching run.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class StartupHandlerStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val feedCaching get() =
        FeatureRegistriesComponentHolder.component.gatingFeatures.feedCachingEnable as MutableFeature

    @Test
    fun leavingTheAppQueuesTheFeedCachingRun() {
        goOnline()
        feedCaching.booleanValue = true
        // The tracker is process-wide; this test's application gets its own, as on a fresh start
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
        ActivityLifecycleTracker.getInstance(app)
        val root = Robolectric.buildActivity(RootActivity::class.java).setup()
        idle()

        // The user leaves the app: background is declared 500 ms after the last pause
        root.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("FeedSingleWorker")
            .get(5, TimeUnit.SECONDS)
        assertEquals(1, work.size)
    }

    @After
    fun reset() {
        feedCaching.booleanValue = false
        HomeTabs.clearTabNames()
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
    }
}
