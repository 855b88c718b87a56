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
 * From the program's start: FirebaseInitializer sets up the reporting component
 * (ReportingComponentHolder), whose tracker is AppsFlyerLoggerImpl; the splash of the process's
 * first launch logs "app_launched_new" through the home component's tracker, and the event
 * reaches the AppsFlyer SDK, which, with no dev key in the build, answers it in its own log.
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

        // The build ships no dev key (apps_flyer_key is empty): the SDK is handed the launch's event
        // and, with no key, declines to track it.
        ShadowLog.clear()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleUntil { declinedByAppsFlyer().isNotEmpty() }

        assertTrue(declinedByAppsFlyer().isNotEmpty())
    }

    private fun declinedByAppsFlyer() =
        ShadowLog.getLogs().filter { it.tag.startsWith("AppsFlyer") && it.msg.contains("will not track this event") }.map { it.msg }
}
