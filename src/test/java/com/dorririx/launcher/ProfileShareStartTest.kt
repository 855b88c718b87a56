package com.dorririx.launcher

import android.widget.TextView
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.ProfileShareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Issue 12, job 5, from the program's start: a "shareprofile" link received while the app is open
 * (the deep-link broadcast) carries the user, and DeeplinkHandler hands it to the profile module's
 * DeepLinkParser.parseUser, which opens ProfileShareFragment: the share card with the user's title,
 * here for a guest (no signed-in profile to compare the user with).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfileShareStartTest {

    // The tab list outlives a test in the shared sandbox.
    @After
    fun tearDown() {
        HomeTabs.clearTabNames()
    }

    @Test
    fun aShareProfileLinkOpensTheShareCardOfItsUser() {
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val link = UrlConfig.baseUrl + "shareprofile?" + """{"id":"u-77","username":"meera","h":"Meera Rao"}"""
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(link))
        idleUntil { findScreen<ProfileShareFragment>(root.supportFragmentManager) != null }

        val card = findScreen<ProfileShareFragment>(root.supportFragmentManager)!!.requireView()
        assertEquals("Join me on Dorririx: Meera Rao", card.findViewById<TextView>(R.id.tvProfileShareTitle)!!.text.toString())
    }
}
