package com.dorririx.launcher

import android.content.Intent
import android.net.Uri
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.activities.DeepLinkActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * lifecycle/AppLifecycleTracker from the program's start: MyApplication registers it;
 * the first screen started opens the app session and the app going to the background stores the
 * session event (closed by "app_closed"), its source organic unless a link opened the app.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AppSessionStartTest {

    private val manager get() = AnalyticsComponentHolder.analyticsComponent.analyticsManager

    @Test
    fun leavingTheAppStoresTheAppSession() = runBlocking {
        goOnline()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup()
        idle()

        val event = storedSession { root.pause().stop() }
        assertTrue(event, event.contains("\"act\":\"app_launched\""))
        assertTrue(event, event.contains("\"src\":\"Organic\""))
        assertTrue(event, event.contains("\"ex_src\":\"app_closed\""))
    }

    @Test
    fun aSessionOpenedByALinkHasTheLinkForItsSource() = runBlocking {
        goOnline()
        // The link's screen opens home and goes; home is left last
        val link = UrlConfig.baseUrl + "discover/music?app_src=whatsapp"
        val entry = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup()
        idle()
        entry.pause().stop().destroy()

        val event = storedSession { root.pause().stop() }
        assertTrue(event, event.contains("\"src\":\"deeplink\""))
        assertTrue(event, event.contains("\"app_source\":\"whatsapp\""))
    }

    /** The session event [leave] stores (the store is the process's: earlier tests' stay). */
    private suspend fun storedSession(leave: () -> Unit): String {
        val before = manager.queryEvents("app_closed").first().size
        leave()
        idle()
        return withTimeout(10_000) { manager.queryEvents("app_closed").first { it.size > before } }.first().eventData
    }
}
