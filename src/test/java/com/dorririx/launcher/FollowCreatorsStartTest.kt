package com.dorririx.launcher

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.source.FollowDataSource
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.FollowCreatorsListFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.fragment.ProfileContainerFragment
import com.dorririx.profileImpl.fragment.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start (as AppLauncherStartTest): the signed-in user's profile page, which a
 * profile link opens, lists a follow-creators row ("flw", CreatorsRowViewHolder); its "See all"
 * opens the follow-creators list, which pages its creators in from the server, and a tap on a
 * creator's button follows (FollowActionManagerImp) and a second tap unfollows, each kept as the
 * server confirms it; the followed button reads "✓ Following".
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FollowCreatorsStartTest {

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v5/profilewithsections/u-1001") -> """
                {"gsc":"700","data":{
                  "det":{"u-1001":{"id":"u-1001","username":"asha","h":"Asha Iyer"},
                         "fc-1":{"title":"Creators for you","seeAllInfo":{"txt":"See all","url":"${UrlConfig.baseUrl}creators/top?title=Top%20creators"},
                                 "creatorsInfo":{"creators":[{"name":"Ravi Kumar","userId":"u-5","followCount":"12K followers"}]}}},
                  "blocks":[{"ty":"ubh","id":"u-1001"},{"ty":"flw","id":"fc-1"}]}}
            """.trimIndent()
            path.startsWith("/v1/creators/top") -> """
                {"gsc":700,"data":{"creators":[
                  {"name":"Ravi Kumar","userId":"u-5","followCount":"12K followers"}]}}
            """.trimIndent()
            path.startsWith("/activity/follow/u-5") || path.startsWith("/delete/activity/follow/u-5/") -> """{"gsc":"700"}"""
            else -> null
        }
    }

    @Test
    fun aCreatorIsFollowedAndUnfollowedFromTheListThatTheProfilesRowOpens() {
        signIn("u-1001", "asha")
        server.start().withBaseRemoteDataSource()
        goOnline()
        // With the native buzz feed off (the app's default) a profile link opens the sectioned profile;
        // with it on, DeeplinkNavigator opens the Compose profile (ProfileFragmentV3) instead
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "profile/asha"))
        idleUntil { findScreen<ProfileContainerFragment>(root.supportFragmentManager)?.view != null }
        idle()
        val profile = findScreen<ProfileFragment>(root.supportFragmentManager)!!
        // The page's creators row shows its title and "See all"
        val seeAll = { profile.view?.findViewById<TextView>(R.id.see_all)?.takeIf { it.isShown } }
        idleUntil { seeAll() != null }
        assertEquals("See all", seeAll()!!.text.toString())
        seeAll()!!.performClick()

        idleUntil { findScreen<FollowCreatorsListFragment>(root.supportFragmentManager)?.view != null }
        val list = findScreen<FollowCreatorsListFragment>(root.supportFragmentManager)!!
        val rows = list.requireView().findViewById<RecyclerView>(R.id.rcv)!!
        idleUntil { followButton(rows) != null }
        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/v1/creators/top") })
        assertEquals("Top creators", list.requireView().findViewById<TextView>(R.id.title)!!.text.toString())

        followButton(rows)!!.performClick()
        idleUntil { FollowDataSource.isFollowing("u-5") }
        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/activity/follow/u-5?_t=") })
        assertTrue(FollowDataSource.isFollowing("u-5"))
        // The followed button reads the app's own tick and word (common's icon_tick)
        idleUntil { followButton(rows)!!.text.toString() == "✓ Following" }
        assertEquals("✓ Following", followButton(rows)!!.text.toString())

        followButton(rows)!!.performClick()
        idleUntil { !FollowDataSource.isFollowing("u-5") }
        assertTrue(server.paths.toString(), server.paths.contains("/delete/activity/follow/u-5/u-1001"))
        assertFalse(FollowDataSource.isFollowing("u-5"))
        root.finish()
    }

    private fun followButton(rows: RecyclerView): TextView? =
        (0 until rows.childCount).firstNotNullOfOrNull { rows.getChildAt(it).findViewById<TextView>(R.id.follow) }

    @After
    fun tearDown() {
        server.close()
        FollowDataSource.reset()
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }
}
