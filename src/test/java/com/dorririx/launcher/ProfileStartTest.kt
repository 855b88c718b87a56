package com.dorririx.launcher

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.user.UserProfile
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.SeePostFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.ProfileContainerFragment
import com.dorririx.profileImpl.fragment.ProfileFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start (the manifest's application and initializers): the
 * home shell's navigator opens a user's profile (NavigationHelper.openProfile hands the eid to the
 * profile module's DeepLinkParser, ProfileFragmentFactoryImpl), which fetches the profile page
 * from the profile server (a local HTTPS MockWebServer that the app's network client points at)
 * and shows the user's header; a signed-in user's follow and unfollow there change its count.
 * The page's other rows come through the same view-holder providers: the actions card, a posts
 * grid of story tiles (a tile opens its post) and the activities carousel. With the native feed
 * off, a profile link opens the container (ProfileContainerFragment), which holds the signed-in
 * user's own page.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfileStartTest {

    // The page: the user's details ("det", kept in the event cache) and its header block.
    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v5/profilewithsections/u-77") -> """
                {"gsc":"700","data":{
                  "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao","followers":41}},
                  "blocks":[{"ty":"ubh","id":"u-77"}]}}
            """.trimIndent()
            // Another user's page with its actions card ("pab", the user's "seq"), a posts grid
            // ("gsb") of two stories ("st") and an activities carousel ("pcib") of two posts
            path.startsWith("/v5/profilewithsections/u-78") -> """
                {"gsc":"700","data":{
                  "det":{"u-78":{"id":"u-78","username":"ravi","h":"Ravi Das","followers":5,"pID":"u-78",
                                 "seq":["chat","call","share"],"call":"+911234","chat":{"text":"Message"}},
                         "g-1":{"headerJSON":{"text":"recent posts"},"dts":[{"ty":"st","id":"s-1"},{"ty":"st","id":"s-2"}]},
                         "s-1":{"id":"s-1","ty":"st"},"s-2":{"id":"s-2","ty":"st"},
                         "a-1":{"title":"Liked","count":2,"entityData":[
                                {"id":"p-1","name":"asha","activities":{"likes":{}}},{"id":"p-2","name":"meera"}]}},
                  "blocks":[{"ty":"ubh","id":"u-78"},{"ty":"pab","id":"u-78"},{"ty":"gsb","id":"g-1"},{"ty":"pcib","id":"a-1"}]}}
            """.trimIndent()
            // The signed-in user's own page
            path.startsWith("/v5/profilewithsections/u-1") -> """
                {"gsc":"700","data":{"det":{"u-1":{"id":"u-1","username":"asha","h":"Asha Iyer"}},
                  "blocks":[{"ty":"ubh","id":"u-1"}]}}
            """.trimIndent()
            // A user the signed-in user already follows, by the server ("ff")
            path.startsWith("/v5/profilewithsections/u-79") -> """
                {"gsc":"700","data":{
                  "det":{"u-79":{"id":"u-79","username":"kiran","h":"Kiran Shah","followers":10,"ff":true}},
                  "blocks":[{"ty":"ubh","id":"u-79"}]}}
            """.trimIndent()
            path.startsWith("/activity/follow/u-77") || path.startsWith("/delete/activity/follow/u-77/u-1") ||
                path.startsWith("/activity/follow/u-79") || path.startsWith("/delete/activity/follow/u-79/u-1") -> """{"gsc":"700"}"""
            else -> null
        }
    }

    // The tab list and the app's client outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    @Test
    fun openingAUsersProfileShowsTheirHeaderFromTheProfileServer() {
        server.start()
        val (_, _, profile) = openProfileFromHome("u-77") {
            UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-1","username":"asha","following":3}"""), LoginUtils.LoginMode.phonelogin)
        }
        val title = profile.requireView().findViewById<TextView>(R.id.toolbar_title)!!
        idleUntil { title.text.toString() == "Meera Rao" }

        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/v5/profilewithsections/u-77") })
        assertEquals("Meera Rao", title.text.toString())
        // Another user's profile offers the options menu, not the settings drawer.
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.option)!!.visibility)
        assertEquals(View.GONE, profile.requireView().findViewById<View>(R.id.setting)!!.visibility)

        // The header row (ProfileUserViewHolder): its count, then follow and unfollow
        val count = { profile.requireView().findViewById<TextView>(R.id.follower_count)?.text.toString() }
        idleUntil { count() == "41" }
        assertEquals("meera", profile.requireView().findViewById<TextView>(R.id.user_name)!!.text.toString())
        profile.requireView().findViewById<View>(R.id.follow)!!.performClick()
        assertEquals("42", count())
        idleUntil { server.paths.any { it.startsWith("/activity/follow/u-77") } && UserSession.getInstance().isFollowingId("u-77") }
        profile.requireView().findViewById<View>(R.id.follow)!!.performClick()
        assertEquals("41", count())
        // The unfollow ends when its answer reaches the session, before the test signs out.
        idleUntil { server.paths.any { it.startsWith("/delete/activity/follow/u-77/u-1") } && !UserSession.getInstance().isFollowingId("u-77") }
        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/delete/activity/follow/u-77/u-1") })
    }

    @Test
    fun aUserTheServerReportsFollowedCountsUnfollowFollowAndUnfollow() {
        server.start()
        val (_, _, profile) = openProfileFromHome("u-79") {
            UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-1","username":"asha","following":3}"""), LoginUtils.LoginMode.phonelogin)
        }
        val count = { profile.requireView().findViewById<TextView>(R.id.follower_count)?.text.toString() }
        idleUntil { count() == "10" }
        val followed = { UserSession.getInstance().isFollowing(UserProfile.fromJson(JSONObject("""{"id":"u-79","ff":true}"""))) }
        val follow = profile.requireView().findViewById<View>(R.id.follow)!!

        // The server's 10 holds the signed-in user: unfollowing shows 9, following again 10
        follow.performClick()
        assertEquals("9", count())
        idleUntil { !followed() }
        follow.performClick()
        assertEquals("10", count())
        idleUntil { followed() }
        follow.performClick()
        assertEquals("9", count())
        idleUntil { !followed() }
    }

    @Test
    fun aProfilesActionsCallAndItsPostsGridOpensAPost() {
        server.start()
        val (root, position, profile) = openProfileFromHome("u-78")
        val view = profile.requireView()

        // The page's rows: header, actions card, posts grid, carousel
        val list = view.findViewById<RecyclerView>(R.id.scroll)!!
        val types = { (0 until (list.adapter?.itemCount ?: 0)).map { list.adapter!!.getItemViewType(it) } }
        idleUntil { types().size >= 4 }
        assertTrue(types().toString(), types().size >= 4)
        val row = { index: Int ->
            list.scrollToPosition(index)
            idle()
            list.findViewHolderForAdapterPosition(index)!!.itemView
        }

        // The actions card shows the user's sequence, a separator between neighbours
        val actions = row(1)
        val visibility = { id: Int -> actions.findViewById<View>(id)?.visibility }
        idleUntil { visibility(R.id.call_layout) == View.VISIBLE }
        assertEquals(
            listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.create_layout, R.id.notif_layout, R.id.chat_layout, R.id.call_layout, R.id.share_layout).map(visibility)
        )
        assertEquals(
            listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.seperator_1, R.id.seperator_2, R.id.seperator_3, R.id.seperator_4).map(visibility)
        )
        assertEquals("Message", actions.findViewById<TextView>(R.id.chat_text)!!.text.toString())
        // Call dials the user's number
        actions.findViewById<View>(R.id.call_layout)!!.performClick()
        val dial = shadowOf(root).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+911234", dial.dataString)

        // The activities carousel: its title and a cell per post, named, with its markers
        val carousel = row(3)
        assertEquals("Liked", carousel.findViewById<TextView>(R.id.pcib_top_text)!!.text.toString())
        val cells = carousel.findViewById<RecyclerView>(R.id.pcib_list)!!
        idleUntil { cells.childCount == 2 }
        val names = (0 until cells.childCount).map {
            cells.getChildAt(it).findViewById<TextView>(com.dorririx.homeImpl.R.id.user_name)!!.text.toString()
        }
        assertEquals(listOf("Asha", "Meera"), names)
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById<View>(com.dorririx.homeImpl.R.id.like_action)!!.visibility)

        // The posts grid: its header and a tile per story; a tile opens its post
        val section = row(2)
        assertEquals("Recent Posts", section.findViewById<TextView>(R.id.pcib_top_text)!!.text.toString())
        val grid = section.findViewById<RecyclerView>(R.id.pcib_list)!!
        idleUntil { grid.childCount == 2 }
        assertEquals(2, grid.childCount)
        grid.getChildAt(1).performClick()
        idleUntil { screenOf(root, position) is SeePostFragment }
        // The post is the page's own story, so it shows from the cache without a fetch
        val post = screenOf(root, position) as SeePostFragment
        assertEquals(View.VISIBLE, post.requireView().findViewById<View>(com.dorririx.homeImpl.R.id.mainLayout)!!.visibility)
        assertTrue(server.paths.toString(), server.paths.none { it.startsWith("/v2/story/") })
    }

    @Test
    fun aProfileLinkWithTheNativeFeedOffOpensTheSignedInUsersOwnProfile() {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        signIn("u-1", "asha")

        // The profile module's DeepLinkParser hands out the container, which holds the user's page
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "profile/asha"))
        idleUntil { findScreen<ProfileContainerFragment>(root.supportFragmentManager)?.view != null }
        val container = findScreen<ProfileContainerFragment>(root.supportFragmentManager)!!
        idle()
        val profile = container.childFragmentManager.findFragmentById(R.id.fragment_container) as ProfileFragment
        val title = profile.requireView().findViewById<TextView>(R.id.toolbar_title)!!
        idleUntil { title.text.toString() == "Asha Iyer" }
        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/v5/profilewithsections/u-1") })
        assertEquals("Asha Iyer", title.text.toString())
        // One's own profile offers the settings drawer
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.setting)!!.visibility)
    }
}
