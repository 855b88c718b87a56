package com.dorririx.launcher

import com.google.android.material.tabs.TabLayout
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.NavigatorFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import app.story2.UserSession
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.lib_gating_api.MutableFeature
import fullscreen.FullScreenRedirectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start (the manifest's application and initializers, as in
 * AppLauncherStartTest): the home shell's tabs, each page a NavigatorFragment whose screen
 * HomeAdapterHelper commits into its content. The device is online on wifi, and the native buzz
 * feed flag is on, so the feed tab (BuzzFragment) stands beside the shop tab.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class RootActivityTabsTest {

    @Test
    fun rootShowsItsTabsAndSwitchingATabOpensItsScreen() {
        val root = startRoot()
        val tabs = root.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(HomeTabs.tabNames.size, tabs.tabCount)
        assertTrue(tabs.tabCount > 1)

        val other = if (tabs.selectedTabPosition == 0) 1 else 0
        tabs.getTabAt(other)!!.select()
        idle()

        val expected = when (HomeTabs.tabNames[other]) {
            "feed" -> BuzzFragment::class.java
            "shopTab" -> FullScreenRedirectFragment::class.java
            else -> error("tab ${HomeTabs.tabNames[other]}")
        }
        assertEquals(expected, screenOf(root, other)!!.javaClass)
    }

    @Test
    fun backFromAPageOpenedInATabReturnsToTheTabsScreen() {
        val root = startRoot()
        val position = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        val tabScreen = screenOf(root, position)
        assertNotNull(tabScreen)

        NavigationHelper.openExternalUrl(root, "https://www.sampleco.example/help", null, false)
        idle()
        val page = screenOf(root, position)
        assertTrue(page is FullScreenRedirectFragment && page !== tabScreen)

        root.onBackPressedDispatcher.onBackPressed()
        idle()
        assertSame(tabScreen, screenOf(root, position))
    }

    @Test
    fun aLinkNamingTheFeedSwitchesHomeToTheFeedTab() {
        val root = startRoot()
        val tabs = root.findViewById<TabLayout>(R.id.tab_layout)!!
        val feed = HomeTabs.getTabPosition("feed")
        tabs.getTabAt(HomeTabs.getTabPosition("shopTab"))!!.select()
        idle()

        // A link received while the app is open (AppsFlyer's deep-link callback broadcasts it)
        DataBroadcastSource.broadcastData(
            "on_deeplink_received",
            DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "discover/music")
        )
        idleUntil { tabs.selectedTabPosition == feed }
        assertEquals(feed, tabs.selectedTabPosition)
    }

    @Test
    fun homeStartedAgainOpensOnASignedInUsersLastTab() {
        // A tab switch broadcast by an earlier test replays to a new home in this process
        DataBroadcastSource.flowFor("SWITCH_ROOT_TAB")?.resetReplayCache()
        signIn("u-1001", "asha")
        val first = startRoot()
        val tabs = first.findViewById<TabLayout>(R.id.tab_layout)!!
        val other = if (tabs.selectedTabPosition == 0) 1 else 0
        // A tab chosen in home's first half second is not kept
        Thread.sleep(600)
        tabs.getTabAt(other)!!.select()
        idle()
        first.finish()

        val again = startRoot()
        assertEquals(other, again.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition)
    }

    // The flags, the tab list, the kept tab and the session outlive a test in the shared sandbox.
    @After
    fun resetTabs() {
        buzzFeedFlag().booleanValue = false
        webPageFlag().booleanValue = false
        HomeTabs.clearTabNames()
        DorririxPrefs.putString("lastSelectedTabName", null)
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    private fun webPageFlag() =
        FeatureRegistriesComponentHolder.component.webPageFeatureConfig.webPageConfig as MutableFeature

    private fun startRoot(): RootActivity {
        goOnline()
        buzzFeedFlag().booleanValue = true
        webPageFlag().booleanValue = false
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        return root
    }
}
