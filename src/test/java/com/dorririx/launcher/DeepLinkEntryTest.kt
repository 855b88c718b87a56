package com.dorririx.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.activities.WeblinkRedirectionActivity
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.core.util.LoginUtils
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.SplashActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.homeImpl.fragment.NavigatorFragment
import com.dorririx.homeImpl.shop.CommerceWebFragment
import app.story2.UserSession
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * From the program's start (as AppLauncherStartTest): links that
 * reach the app from outside (DeepLinkActivity, where the manifest's filters send the app's links;
 * the weblink scheme) and while it is open (the deep-link broadcast), each opening what it names
 * through DeeplinkRouter and the shell's handlers.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class DeepLinkEntryTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aWeblinkOpensThePageItCarries() {
        // As CameraFragment launches it for a hashtag's page
        val page = UrlConfig.baseUrl + "hashtag/dance"
        val intent = Intent(app, WeblinkRedirectionActivity::class.java)
            .setData(Uri.parse("weblink://dorririx"))
            .putExtra("deep_link", page)
            .putExtra("allow_cta", false)
        drainStartedActivities()
        Robolectric.buildActivity(WeblinkRedirectionActivity::class.java, intent).setup()
        idle()

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(page, opened.dataString)
    }

    @Test
    fun aShopLinkOpensItsPageInTheCurrentTab() {
        val root = startRoot().get()
        val position = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        val link = UrlConfig.baseUrl + "shop-profile/s-5"
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(link))
        idleUntil { screenOf(root, position) is CommerceWebFragment }

        assertTrue(screenOf(root, position) is CommerceWebFragment)
    }

    @Test
    fun aStoryPostingLinkFromOutsideIsHandedToTheHomeScreen() {
        // A signed-in user taps the app's story posting link outside the app while the app is not
        // in front (earlier tests leave the process-wide tracker "in front")
        signIn()
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
        val link = UrlConfig.baseUrl + "storyPosting/new"
        drainStartedActivities()
        deliver(link)

        val forwarded = shadowOf(app).nextStartedActivity
        assertEquals("com.dorririx.android.HANDLE_DEEPLINK", forwarded.action)
        assertEquals(link, forwarded.getStringExtra("deep_link"))
        val home = app.packageManager.resolveActivity(forwarded, 0)!!.activityInfo
        assertEquals(RootActivity::class.java.name, home.name)
        // A link home hands on as another site's (a VIEW intent) never comes back to the app
        val elsewhere = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dorririx.com/storyPosting/new")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertTrue(app.packageManager.queryIntentActivities(elsewhere, 0).none { it.activityInfo.packageName == app.packageName })
    }

    @Test
    fun aGuestsLinkOpensTheApp() {
        // No session: the link opens the app's launcher screen, under the app's own id
        assertEquals("com.dorririx.android", app.packageName)
        drainStartedActivities()
        deliver(UrlConfig.baseUrl + "shop-profile/s-5")

        val launch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, launch?.component?.className)
    }

    @Test
    fun aLinkTappedBeforeSignInWaitsThroughOnboardingAndOpensAtHome() {
        // A new user taps the app's story posting link: the launcher hands it to onboarding, which
        // keeps it; once the guest is registered, home opens it (creation, a module installed here)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        val link = UrlConfig.baseUrl + "storyPosting/new"
        drainStartedActivities()
        deliver(link)
        val home = LoginServer { path, _ ->
            if (path.startsWith("/v3/auth/onboard")) loginAnswer("""{"gsc":"700","data":{"id":"g-45","username":"guest45","anonymous":true}}""", session = true)
            else MockResponse().setResponseCode(404)
        }.use { startNext(startNext(shadowOf(app).nextStartedActivity)) }
        assertEquals(RootActivity::class.java.name, home.component?.className)
        drainStartedActivities()
        Robolectric.buildActivity(RootActivity::class.java, home).setup()

        var opened: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        assertEquals(CreationActivity::class.java.name, opened?.component?.className)
    }

    @Test
    fun theHomeScreenOpensAHandedLinkInFullMode() {
        // As DeepLinkActivity hands a signed-in user's link home
        signIn()
        goOnline()
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val link = UrlConfig.baseUrl + "shop-profile/s-5"
        val handed = Intent("com.dorririx.android.HANDLE_DEEPLINK").setPackage(app.packageName).putExtra("deep_link", link)
        val controller = Robolectric.buildActivity(RootActivity::class.java, handed).setup()
        val root = controller.get()
        idleUntil { shown(root.supportFragmentManager).any { it is CommerceWebFragment } }

        val shown = shown(root.supportFragmentManager)
        assertTrue(shown.toString(), shown.any { it is CommerceWebFragment })
        // Closed before reset() changes the tabs under it
        closeScreen(controller)
    }

    // The flags, the tab list and the session outlive a test in the shared sandbox.
    @After
    fun reset() {
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(app, false, false)
        }
    }

    private fun signIn() {
        UserSession.getInstance().loginWithJson(
            JSONObject("""{"id":"u-1001","username":"asha"}"""),
            LoginUtils.LoginMode.phonelogin
        )
    }

    /** Home with the feed tab beside the shop tab, as RootActivityTabsTest starts it. */
    private fun startRoot(): ActivityController<RootActivity> {
        goOnline()
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        idle()
        return controller
    }

    /** Starts the screen [intent] names and returns the one it goes on to. */
    private fun startNext(intent: Intent): Intent {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun drainStartedActivities() {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }
}
