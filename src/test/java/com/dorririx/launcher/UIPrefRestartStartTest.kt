package com.dorririx.launcher

import app.story2.UserSession
import com.dorririx.core.ui.UIPref
import com.dorririx.homeImpl.model.ConfigLoader
import com.dorririx.homeImpl.activity.base.RootActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start: home fetches the app config (ConfigLoader posts to the
 * server's root, no lite config naming another url) and applies it to UIPref, which writes it to
 * DorririxPrefs; closing home drops UIPref, and the next home start reads it back, though the
 * server is down by then.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class UIPrefRestartStartTest {

    @Test
    fun whatTheAppConfigSetsOutlivesAHomeRestart() {
        // Invite-and-earn is for signed-in users
        signIn("u-1001", "asha")
        goOnline()
        // An earlier start test's config fetch may have ended with its sandbox screen before its
        // answer was handled, leaving ConfigLoader's static in-flight flag set
        ConfigLoader.isFetching = false
        var up = true
        // The config's status sits under the key the code reads it from
        val config = """{"":"700","data":{"likerListEnabled":true,
            "userReferralMeta":{"enable":true,"knowMoreUrl":"https://www.dorririx.com/earn"}}}"""
        LoginServer { path, _ ->
            if (up && path == "/") loginAnswer(config) else MockResponse().setResponseCode(503)
        }.use { server ->
            val first = Robolectric.buildActivity(RootActivity::class.java).setup()
            idleUntil { UIPref.getInstance().isLikerListClickEnabled }
            assertTrue(server.requests.toString(), UIPref.getInstance().isLikerListClickEnabled)
            closeScreen(first)

            up = false
            val second = Robolectric.buildActivity(RootActivity::class.java).setup()
            // Its fetch of the config fails
            idleUntil { server.requests.count { it.startsWith("/ ") } == 2 }
            idle()

            assertEquals(server.requests.toString(), 2, server.requests.count { it.startsWith("/ ") })
            assertTrue(UIPref.getInstance().isLikerListClickEnabled)
            assertTrue(UIPref.getInstance().isInviteAndEarnFeatureEnabled)
            assertEquals("https://www.dorririx.com/earn", UIPref.getInstance().inviteAndEarnUrl)
            closeScreen(second)
        }
    }

    // The session and the stored config outlive a test in the shared sandbox
    @After
    fun reset() {
        UIPref.getInstance().setLikerListClickEnabled(false)
        UIPref.getInstance().saveInviteAndEarnJson(null)
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }
}
