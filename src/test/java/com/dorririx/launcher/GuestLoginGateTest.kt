package com.dorririx.launcher

import androidx.lifecycle.ViewModelProvider
import app.story2.UserSession
import app.ui.base.AbstractLoginHandler
import com.dorririx.common.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start (as AppLauncherStartTest): the guest-login gate
 * (LoginInterceptorOwner) that the home screen's login-nudge link goes through stops a guest at
 * the login sheet and lets a signed-in user through.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class GuestLoginGateTest {

    @Test
    fun aGuestIsStoppedAtTheLoginSheet() {
        assertNull(UserSession.getInstance().getCurrentUser())
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        DataBroadcastSource.broadcastData(
            "on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "loginnudge/home")
        )
        idleUntil { root.supportFragmentManager.fragments.any { it is AbstractLoginHandler } }

        assertTrue(root.supportFragmentManager.fragments.any { it is AbstractLoginHandler })
        root.finish()
    }

    @Test
    fun aSignedInUserPassesTheGate() {
        signIn("u-1001", "asha")
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        val gate = ViewModelProvider(root)[LoginInterceptorViewModel::class.java]

        DataBroadcastSource.broadcastData(
            "on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "loginnudge/home")
        )
        idleUntil { gate.loginStatus.value == LoginInterceptorViewModel.LOGGED_IN }

        assertEquals(LoginInterceptorViewModel.LOGGED_IN, gate.loginStatus.value)
        assertFalse(root.supportFragmentManager.fragments.any { it is AbstractLoginHandler })
        root.finish()
    }

    @After
    fun reset() {
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }
}
