package com.dorririx.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.story2.UserSession
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.BlockedUserListFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Issue 12, job 4: from a signed-in user's own profile, settings, Account settings and Privacy
 * (its options from the local profile server) open "Blocked users", BlockedUserListFragment,
 * whose first fetch asks the server for the blocked list and, on an empty page, ends its loader.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class BlockedUsersStartTest {

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v5/profilewithsections/") -> """
                {"gsc":"700","data":{
                  "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao"}},
                  "blocks":[{"ty":"ubh","id":"u-77"}]}}
            """.trimIndent()
            path == "/v3/privatesettings" -> """
                {"data":[{"text":"Privacy","options":[{"id":"bl","text":"Blocked users","flag":"blockerList"}]}]}
            """.trimIndent()
            path == "/v3/blocked" -> """{"gsc":"700","data":{"det":{},"blocks":[]}}"""
            else -> null
        }
    }

    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    @Test
    fun theBlockedUsersListOpensFromPrivacySettings() {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        UserSession.getInstance().loginWithJson(
            JSONObject("""{"id":"u-77","username":"meera"}"""),
            LoginUtils.LoginMode.phonelogin
        )
        NavigationHelper.openProfile(root, "u-77", "", "")
        val decor = root.window.decorView
        idleUntil { decor.findViewById<View>(R.id.setting)?.visibility == View.VISIBLE }
        decor.findViewById<View>(R.id.setting)!!.performClick()
        idle()
        for (row in listOf("Account settings", "Privacy", "Blocked users")) {
            idleUntil { withText(decor, row) != null }
            withText(decor, row)!!.performClick()
            idle()
        }

        idleUntil { "/v3/blocked" in server.paths && findScreen<BlockedUserListFragment>(root.supportFragmentManager)?.view != null }
        val list = findScreen<BlockedUserListFragment>(root.supportFragmentManager)!!.requireView()
        idleUntil { list.findViewById<RecyclerView>(R.id.blocked_user_list)!!.adapter!!.itemCount == 0 }
        assertEquals("People you blocked", list.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        assertEquals(0, list.findViewById<RecyclerView>(R.id.blocked_user_list)!!.adapter!!.itemCount)
    }

    /** The clickable row holding the last visible text [text] under [view]. */
    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }
}
