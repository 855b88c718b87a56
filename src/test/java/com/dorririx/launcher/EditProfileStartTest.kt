package com.dorririx.launcher

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.EditProfileFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/**
 * Issue 12, job 3, from the program's start: an "editprofile" link received while the app is open
 * has DeeplinkHandler open the profile module's EditProfileFragment for the signed-in user; an
 * empty name is refused with the screen's message, a new one is saved to the profile server
 * (auth/updateprofile).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class EditProfileStartTest {

    private val server = ProfileServer { path ->
        if (path.contains("auth/updateprofile")) """{"gsc":"700","data":{"id":"u-1","username":"Asha Rao","sex":"female"}}""" else null
    }

    // The server's client, the tab list and the session outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    @Test
    fun anEditProfileLinkSavesTheNewNameAndRefusesAnEmptyOne() {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-1","username":"asha","handle":"@asha","sex":"female"}"""), LoginUtils.LoginMode.phonelogin)

        // Frames only when the clock moves: the screen's endless smiley animation would otherwise keep idle() busy.
        ShadowChoreographer.setPaused(true)
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "editprofile"))
        idleUntil { find(root.supportFragmentManager)?.view != null }
        val screen = find(root.supportFragmentManager)!!.requireView()
        val name = screen.findViewById<EditText>(R.id.username_edit_profile)!!
        assertEquals("Asha", name.text.toString())

        name.setText("")
        screen.findViewById<View>(R.id.save_changes)!!.performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dorririx.common.R.string.username_cannot_be_empty), ShadowToast.getTextOfLatestToast())

        name.setText("Asha Rao")
        screen.findViewById<View>(R.id.save_changes)!!.performClick()
        idleUntil { server.paths.any { it.contains("auth/updateprofile") } }
        val save = server.requests.single { it.path.orEmpty().contains("auth/updateprofile") }
        assertTrue(JSONObject(save.body.readUtf8()).optString("name") == "Asha Rao")
    }

    private fun find(manager: FragmentManager): Fragment? =
        manager.fragments.firstOrNull { it is EditProfileFragment }
            ?: manager.fragments.firstNotNullOfOrNull { if (it.isAdded) find(it.childFragmentManager) else null }
}
