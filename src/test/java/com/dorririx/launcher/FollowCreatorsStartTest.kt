package com.dorririx.launcher

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import app.story2.UserSession
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkApiCallImpl
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.source.FollowDataSource
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.FollowCreatorsListFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Issue 4, job 9 and issue 5, job 3, from the program's start (as AppLauncherStartTest): the
 * follow-creators list that NavigationHelper opens pages its creators in from the server, and a
 * signed-in user's tap on a creator's button follows (FollowActionManagerImp) and a second tap
 * unfollows, each kept as the server confirms it; the followed button reads "✓ Following".
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FollowCreatorsStartTest {

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v1/creators/top") -> """
                {"gsc":700,"data":{"creators":[
                  {"name":"Ravi Kumar","userId":"u-5","followCount":"12K followers"}]}}
            """.trimIndent()
            path.startsWith("/activity/follow/u-5") || path.startsWith("/delete/activity/follow/u-5/") -> """{"gsc":"700"}"""
            else -> null
        }
    }
    private var restore: (() -> Unit)? = null

    @Test
    fun aCreatorIsFollowedAndUnfollowedFromTheList() {
        signIn("u-1001", "asha")
        startServer()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val position = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        NavigationHelper.openFollowCreators(root, UrlConfig.baseUrl + "creators/top?title=Top%20creators")
        idle()
        // The list opens over the current tab's screen
        val list = screenOf(root, position) as FollowCreatorsListFragment
        val rows = list.requireView().findViewById<RecyclerView>(R.id.rcv)!!
        idleUntil { followButton(rows) != null }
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

    /** The local server, and the app's data sources (BaseRemoteDataSource too) pointed at it. */
    private fun startServer() {
        server.start()
        val api = CommonComponentHolder.getDependencies().networkClient as NetworkApiCallImpl
        val local = (NetworkApiCallImpl::class.java.getDeclaredField("networkClient\$delegate")
            .apply { isAccessible = true }.get(api) as Lazy<*>).value
        val lazy = BaseRemoteDataSource::class.java.getDeclaredField("networkClient\$delegate")
            .apply { isAccessible = true }.get(null)
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val appClient = value.get(lazy)
        value.set(lazy, local)
        restore = { value.set(lazy, appClient) }
    }

    private fun followButton(rows: RecyclerView): TextView? =
        (0 until rows.childCount).firstNotNullOfOrNull { rows.getChildAt(it).findViewById<TextView>(R.id.follow) }

    @After
    fun tearDown() {
        restore?.invoke()
        server.close()
        FollowDataSource.reset()
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }
}
