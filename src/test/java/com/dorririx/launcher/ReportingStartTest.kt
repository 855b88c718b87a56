package com.dorririx.launcher

import com.appsflyer.AppsFlyerLib
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.homeImpl.activity.SplashActivity
import com.dorririx.reporting_impl.AppsFlyerLoggerImpl
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/**
 * Issue 15, job 4, from the program's start: FirebaseInitializer sets up the reporting component
 * (ReportingComponentHolder), whose tracker is AppsFlyerLoggerImpl; the splash of the process's
 * first launch logs "app_launched_new" through the home component's tracker, and the event
 * reaches the AppsFlyer SDK (seen in the SDK's own debug log; its servers are not reachable).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ReportingStartTest {

    @After
    fun quiet() {
        AppsFlyerLib.getInstance().setDebugLog(false)
    }

    @Test
    fun theFirstLaunchEventReachesAppsFlyer() {
        assertTrue(ReportingComponentHolder.component.getTracker() is AppsFlyerLoggerImpl)
        AppsFlyerLib.getInstance().setDebugLog(true)
        // The launch store is the process's: this test's launch is its first
        HomeComponentHolder.getComponent().getCache().setBuffering(false)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleUntil { sentToAppsFlyer().isNotEmpty() }

        assertTrue(sentToAppsFlyer().toString(), sentToAppsFlyer().any { it.endsWith("sendTrackingWithEvent: app_launched_new") })
    }

    private fun sentToAppsFlyer() =
        ShadowLog.getLogs().filter { it.tag.startsWith("AppsFlyer") && it.msg.contains("sendTrackingWithEvent: app_") }.map { it.msg }
}
