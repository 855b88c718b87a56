package com.dorririx.launcher

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.story2.UserSession
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.BlockedUserListFragment
import com.dorririx.profileImpl.fragment.DataSaverFragment
import com.dorririx.profileImpl.fragment.DeviceIdentifiersFragment
import com.dorririx.profileImpl.viewmodel.BlockedUserViewModel
import androidx.lifecycle.ViewModelProvider
import eventlog.EventCache
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * Another user's profile menu blocks that user; from a signed-in user's own profile, settings, Account settings and Privacy
 * (its options from the local profile server) open "Blocked users", BlockedUserListFragment,
 * whose rows unblock a user, "Data saver", DataSaverFragment, whose switch stores the choice,
 * and "Device identifiers", DeviceIdentifiersFragment, which masks the Android ID and copies it.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrivacySettingsStartTest {

    private var blockedNext = ""
    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v5/profilewithsections/") -> """
                {"gsc":"700","data":{
                  "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao"}},
                  "blocks":[{"ty":"ubh","id":"u-77"}]}}
            """.trimIndent()
            path == "/v3/privatesettings" -> """
                {"data":[{"text":"Privacy","options":[{"id":"bl","text":"Blocked users","flag":"blockerList"},
                  {"id":"ds","text":"Data saver","flag":"dataSaver"},
                  {"id":"di","text":"Device identifiers","flag":"deviceIdentifier"}]}]}
            """.trimIndent()
            path == "/v3/blocked" -> """
                {"gsc":"700","data":{$blockedNext"det":{"u-9":{"id":"u-9","username":"ravi","h":"Ravi K"}},
                  "blocks":[{"ty":"blocked","id":"u-9"}]}}
            """.trimIndent()
            path == "/v3/delete/activity/blocked/u-9/u-77" || path == "/v3/activity/block/u-77" -> """{"gsc":"700"}"""
            else -> null
        }
    }
    private var controller: ActivityController<RootActivity>? = null

    @After
    fun tearDown() {
        closeScreen(controller)
        server.close()
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    @Test
    fun aUserIsBlockedFromTheirProfileMenu() {
        val root = openProfile("u-1")
        val decor = root.window.decorView
        idleUntil { decor.findViewById<View>(R.id.option)?.visibility == View.VISIBLE }
        decor.findViewById<View>(R.id.option)!!.performClick()
        idle()
        decor.findViewById<View>(R.id.profile_menu_block_text)!!.performClick()
        idle()
        // The confirmation's Yes
        decor.findViewById<View>(com.dorririx.core.R.id.positive)!!.performClick()
        idleUntil { "/v3/activity/block/u-77" in server.paths }
        assertTrue(server.paths.toString(), "/v3/activity/block/u-77" in server.paths)
        // The answer marks the user blocked ("bf") on the main thread; waited for here, so it
        // does not land in the next test's session.
        idleUntil { EventCache.getInstance().getJson("u-77")?.optBoolean("bf") == true }
        assertTrue(EventCache.getInstance().getJson("u-77")!!.optBoolean("bf"))
    }

    @Test
    fun aBlockedUserIsUnblockedFromTheBlockedList() {
        val root = openPrivacyRow("Blocked users")
        idleUntil { "/v3/blocked" in server.paths && findScreen<BlockedUserListFragment>(root.supportFragmentManager)?.view != null }
        val list = findScreen<BlockedUserListFragment>(root.supportFragmentManager)!!.requireView()
        assertEquals("People you blocked", list.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        val rows = list.findViewById<RecyclerView>(R.id.blocked_user_list)!!
        idleUntil { rows.findViewById<TextView>(R.id.blocked_user_name)?.text?.toString() == "ravi" }
        assertEquals("Ravi K", rows.findViewById<TextView>(R.id.blocked_user_handle)!!.text.toString())

        rows.findViewById<View>(R.id.block_user_layout)!!.performClick()
        idleUntil { rows.adapter!!.itemCount == 0 }
        assertTrue(server.paths.toString(), "/v3/delete/activity/blocked/u-9/u-77" in server.paths)
        assertEquals(0, rows.adapter!!.itemCount)
    }

    @Test
    fun aBlockedListShownAgainFromTheBackStackKeepsOneRowPerUser() {
        val root = openPrivacyRow("Blocked users")
        idleUntil { findScreen<BlockedUserListFragment>(root.supportFragmentManager)?.view?.findViewById<TextView>(R.id.blocked_user_name)?.text?.toString() == "ravi" }
        val list = findScreen<BlockedUserListFragment>(root.supportFragmentManager)!!
        val rows = { list.requireView().findViewById<RecyclerView>(R.id.blocked_user_list)!!.adapter!!.itemCount }
        val shown = rows()
        // Its view is destroyed and made again, as on a return from the back stack
        list.parentFragmentManager.beginTransaction().detach(list).commitNow()
        list.parentFragmentManager.beginTransaction().attach(list).commitNow()
        idle()
        assertEquals(shown, rows())
    }

    @Test
    fun theDataSaverSwitchStoresTheChoice() {
        val root = openPrivacyRow("Data saver")
        idleUntil { findScreen<DataSaverFragment>(root.supportFragmentManager)?.view != null }
        val screen = findScreen<DataSaverFragment>(root.supportFragmentManager)!!.requireView()
        val switch = screen.findViewById<SwitchCompat>(R.id.iconCheckSettings)!!
        assertEquals(false, switch.isChecked)
        switch.performClick()
        idle()
        assertTrue(DorririxPrefs.instance.getBoolean("data_saver", false))
    }

    @Test
    fun theAndroidIdIsShownMaskedAndCopiedWhole() {
        val root = openPrivacyRow("Device identifiers")
        idleUntil { findScreen<DeviceIdentifiersFragment>(root.supportFragmentManager)?.view != null }
        val screen = { composeRoot(findScreen<DeviceIdentifiersFragment>(root.supportFragmentManager)!!.requireView()) }
        var texts = emptyList<String>()
        idleUntil {
            frame(root)
            texts = screen()?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            "5fxxxxxxxxxxxx60" in texts
        }
        assertTrue(texts.toString(), "5fxxxxxxxxxxxx60" in texts)
        copyOf(screen()!!.semanticsOwner.rootSemanticsNode)!!.config[SemanticsActions.OnClick].action!!.invoke()
        val clipboard = root.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("5f1c2a9d7e3b4c60", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aBlockedListPageWithANullNextEndsThePaging() {
        blockedNext = "\"next\":null,"
        val root = openPrivacyRow("Blocked users")
        val list = { findScreen<BlockedUserListFragment>(root.supportFragmentManager) }
        idleUntil { list()?.view?.findViewById<TextView>(R.id.blocked_user_name)?.text?.toString() == "ravi" }
        // The list's end asks for the next page: there is none, so the list stays loaded (0)
        // instead of loading (1) a page named "null"
        val viewModel = ViewModelProvider(list()!!)[BlockedUserViewModel::class.java]
        viewModel.fetchBlockedUsers()
        assertEquals(0, viewModel.blockedUser.value!!.state)
    }

    /** Signs in, opens the user's own profile, its settings, Account settings, Privacy and [row]. */
    private fun openPrivacyRow(row: String): RootActivity {
        val root = openProfile("u-77")
        val decor = root.window.decorView
        idleUntil { decor.findViewById<View>(R.id.setting)?.visibility == View.VISIBLE }
        decor.findViewById<View>(R.id.setting)!!.performClick()
        idle()
        for (text in listOf("Account settings", "Privacy", row)) {
            idleUntil { withText(decor, text) != null }
            withText(decor, text)!!.performClick()
            idle()
        }
        return root
    }

    /** Starts home, signs [user] in and opens the profile of u-77 from the local server. */
    private fun openProfile(user: String): RootActivity {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).also { controller = it }.setup().get()
        idle()
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"$user","username":"asha"}"""), LoginUtils.LoginMode.phonelogin)
        // What the sign-in sets off on home settles before the profile opens over it.
        idle()
        NavigationHelper.openProfile(root, "u-77", "", "")
        return root
    }

    /** The first "Copy" action under [node]: the Android ID's. */
    private fun copyOf(node: SemanticsNode): SemanticsNode? =
        if ("Copy" in node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } && SemanticsActions.OnClick in node.config) node
        else node.children.firstNotNullOfOrNull { copyOf(it) }

    /** The clickable row holding the last visible text [text] under [view]. */
    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }
}
