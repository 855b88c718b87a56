package com.dorririx.launcher

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.dialog.DynamicModuleDownloadDialog
import com.dorririx.homeImpl.tab.HomeTabs
import fullscreen.FullScreenRedirectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start (as AppLauncherStartTest): links that reach the open
 * home screen (the deep-link broadcast) and that DeeplinkHandler hands to NavigationHelper's
 * open* methods open what they name.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class NavigationHelperLinksTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aCustomTabsLinkOpensInACustomTab() {
        val root = startRoot()
        val link = UrlConfig.baseUrl + "customtabs/offers"
        send(link)
        val opened = nextStarted { it.action == Intent.ACTION_VIEW }

        assertEquals(link, opened.dataString)
        assertTrue(opened.hasExtra("android.support.customtabs.extra.SESSION"))
        root.finish()
    }

    @Test
    fun aReferralLinkIsOfferedToTheShareSheet() {
        val root = startRoot()
        val link = UrlConfig.baseUrl + "referral-invite/r-77"
        send(link)
        val chooser = nextStarted { it.action == Intent.ACTION_CHOOSER }

        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT))
        root.finish()
    }

    @Test
    fun aCustomLinkOpensItsPageInTheCurrentTab() {
        val root = startRoot()
        val position = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        val link = UrlConfig.baseUrl + "custom/summer-sale"
        send(link)
        idleUntil { (screenOf(root, position) as? FullScreenRedirectFragment)?.arguments?.getString("url") == link }

        val page = screenOf(root, position) as FullScreenRedirectFragment
        assertEquals(link, page.requireArguments().getString("url"))
        root.finish()
    }

    @Test
    fun aStoryPostingLinkOffersTheCreationModuleDownloadFirst() {
        val root = startRoot()
        send(UrlConfig.baseUrl + "storyPosting/new")
        idleUntil { root.supportFragmentManager.findFragmentByTag("DynamicModuleDialog") != null }

        val dialog = root.supportFragmentManager.findFragmentByTag("DynamicModuleDialog") as DynamicModuleDownloadDialog
        assertTrue(dialog.dialog!!.isShowing)
        // Robolectric's device has no Play Store: the split install's answer is shown, with a retry
        idleUntil { dialog.lblRetry.visibility == View.VISIBLE }
        assertEquals("Play Store not found", dialog.infoTv.text.toString())
        root.finish()
    }

    @After
    fun reset() {
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
    }

    private fun send(link: String) {
        while (shadowOf(app).nextStartedActivity != null) Unit
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(link))
    }

    private fun nextStarted(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        idleUntil {
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (match(next)) found = next
            }
            found != null
        }
        return found!!
    }

    /** Home with its tabs, as RootActivityTabsTest starts it. */
    private fun startRoot(): RootActivity {
        goOnline()
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        assertTrue(root.findViewById<TabLayout>(R.id.tab_layout)!!.tabCount > 1)
        return root
    }
}
