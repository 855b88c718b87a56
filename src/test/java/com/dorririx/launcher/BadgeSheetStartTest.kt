package com.dorririx.launcher

import android.view.View
import android.widget.TextView
import badge.BadgeDetailsFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * badge/BadgeDetailsFragment from the program's start: a profile opened from home shows
 * the user's badge in its header (ProfileUserViewHolder); tapping it opens the badge's sheet.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class BadgeSheetStartTest {

    private val server = ProfileServer { path ->
        if (!path.startsWith("/v5/profilewithsections/u-77")) null else """
            {"gsc":"700","data":{
              "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao","followers":41,
                "badgeInfo":{"title":"Top fan","desc":"Watched ten lives","background":"#FFC107"}}},
              "blocks":[{"ty":"ubh","id":"u-77"}]}}
        """.trimIndent()
    }

    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
    }

    @Test
    fun tappingTheProfilesBadgeOpensItsSheet() {
        server.start()
        val (root, _, profile) = openProfileFromHome("u-77")
        val badge = { profile.requireView().findViewById<View>(R.id.badge_layout) }
        idleUntil { badge()?.visibility == View.VISIBLE }

        badge()!!.performClick()
        idle()
        val sheet = root.supportFragmentManager.findFragmentByTag("BadgeDetailsFragment") as BadgeDetailsFragment
        assertEquals("Top fan", sheet.requireView().findViewById<TextView>(R.id.badge_name)!!.text.toString())
        assertEquals("Watched ten lives", sheet.requireView().findViewById<TextView>(R.id.badge_description)!!.text.toString())
    }
}
