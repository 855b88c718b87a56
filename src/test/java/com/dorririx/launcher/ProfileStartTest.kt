package com.dorririx.launcher

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Issue 12, job 1, from the program's start (the manifest's application and initializers): the
 * home shell's navigator opens a user's profile (NavigationHelper.openProfile hands the eid to the
 * profile module's DeepLinkParser, ProfileFragmentFactoryImpl), which fetches the profile page
 * from the profile server (a local HTTPS MockWebServer that the app's network client points at)
 * and shows the user's header.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfileStartTest {

    // The page: the user's details ("det", kept in the event cache) and its header block.
    private val server = ProfileServer { path ->
        if (path.startsWith("/v5/profilewithsections/")) """
            {"gsc":"700","data":{
              "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao"}},
              "blocks":[{"ty":"ubh","id":"u-77"}]}}
        """.trimIndent() else null
    }

    // The tab list and the app's client outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
    }

    @Test
    fun openingAUsersProfileShowsTheirHeaderFromTheProfileServer() {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val position = root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.selectedTabPosition
        NavigationHelper.openProfile(root, "u-77", "", "")
        idle()
        // The profile opens over the current tab's screen.
        val profile = screenOf(root, position) as ProfileFragment
        val title = profile.requireView().findViewById<TextView>(R.id.toolbar_title)!!
        idleUntil { title.text.toString() == "Meera Rao" }

        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/v5/profilewithsections/u-77") })
        assertEquals("Meera Rao", title.text.toString())
        // Another user's profile offers the options menu, not the settings drawer.
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.option)!!.visibility)
        assertEquals(View.GONE, profile.requireView().findViewById<View>(R.id.setting)!!.visibility)
    }
}
