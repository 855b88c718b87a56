package com.dorririx.launcher

import android.content.Intent
import app.story2.UserSession
import com.dorririx.common.network.ApiHeaders
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.loginImpl.R
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: with Truecaller switched on by the app-init config, the new-user
 * button of the landing screen that a held login shows (holdLogin) has LoginActivity try Truecaller
 * first (its login config, TrueCallerLoginHelperImp); the profile Truecaller shares goes to the
 * login server's number check, which logs the user in, and the user lands in RootActivity.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class TruecallerLoginStartTest {

    @Test
    fun theProfileTruecallerSharesSignsTheUserIn() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false},{"ty":"trueCaller","enable":true}]}}""")
        goOnline()
        // The session the device already holds (the number check's answer sets none)
        ApiHeaders.setSugarSpice("s-0", "p-0")
        TruecallerSDK.shareProfile(TrueProfile("+919812345678", "p-64", "s-64", "SHA512withRSA", "Ravi", "K", "M"))
        LoginServer { path, _ ->
            if (path.startsWith("/auth/checkphonenumber")) {
                loginAnswer("""{"gsc":"700","data":{"auth":true,"login":true,"id":"u-9","username":"ravi"}}""", session = true)
            } else MockResponse().setResponseCode(404)
        }.use { server ->
            val intent = LaunchIntentFactory.createLoginOrHomeIntent(RuntimeEnvironment.getApplication())
            val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            holdLogin(login).findViewById<android.view.View>(R.id.new_user_layout)!!.performClick()

            var next: Intent? = null
            idleUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
            assertEquals(RootActivity::class.java.name, next?.component?.className)
            val check = server.requests.single()
            assertTrue(check, check.startsWith("/auth/checkphonenumber") && check.contains("\"phonenumber\":\"+919812345678\"") &&
                check.contains("\"sign\":\"s-64\""))
            assertEquals("u-9", UserSession.getInstance().currentUserId)
        }
    }

    @After
    fun tearDown() {
        TruecallerSDK.shareProfile(null)
        ApiHeaders.clearSession()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":true},{"ty":"trueCaller","enable":false}]}}""")
    }
}
