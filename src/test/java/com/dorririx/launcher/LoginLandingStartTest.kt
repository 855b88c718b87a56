package com.dorririx.launcher

import android.view.View
import android.widget.EditText
import com.dorririx.common.user.UrlConfig
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.LoginLandingFragment
import com.dorririx.loginImpl.fragment.LoginWithVerificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start: with the auth screens switched off, LaunchIntentFactory opens
 * LoginActivity's phone sheet; a reserved number sent there (LoginWithVerificationFragment's HOLD)
 * puts login on hold, and LoginActivity shows the old landing screen, LoginLandingFragment, in old-login
 * mode; its new-user button sends the user back to phone verification.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LoginLandingStartTest {

    @Test
    fun aReservedNumberShowsTheLandingScreenWhoseNewUserButtonVerifiesThePhone() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false}]}}""")
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            LaunchIntentFactory.createLoginOrHomeIntent(RuntimeEnvironment.getApplication())).setup().get()
        val view = holdLogin(login)
        assertEquals(View.GONE, view.findViewById<View>(R.id.new_login_layout)!!.visibility)
        assertTrue(view.findViewById<View>(R.id.lf4_back_arrow)!!.isShown)

        view.findViewById<View>(R.id.new_user_layout)!!.performClick()
        idle()
        assertTrue(login.supportFragmentManager.findFragmentById(android.R.id.content) is LoginWithVerificationFragment)
    }

    @Test
    fun aLogoTapKeepsTheServerAndTheBackArrowShowsTheNewLoginAgain() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false}]}}""")
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            LaunchIntentFactory.createLoginOrHomeIntent(RuntimeEnvironment.getApplication())).setup().get()
        val view = holdLogin(login)
        val server = UrlConfig.baseUrl

        view.findViewById<View>(R.id.dorririx)!!.performClick()
        assertEquals(server, UrlConfig.baseUrl)

        view.findViewById<View>(R.id.lf4_back_arrow)!!.performClick()
        assertTrue(view.findViewById<View>(R.id.new_login_layout)!!.isShown)
        assertEquals(View.GONE, view.findViewById<View>(R.id.lf4_back_arrow)!!.visibility)
    }

    @After
    fun tearDown() = applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":true}]}}""")
}

/** Sends a reserved number from the login's phone sheet; returns the landing screen it opens, its new-user button shown. */
internal fun holdLogin(login: LoginActivity): View {
    idle()
    val sheet = login.supportFragmentManager.fragments.filterIsInstance<LoginWithVerificationFragment>().single().requireView()
    sheet.findViewById<EditText>(R.id.phone_edit_text)!!.setText("4815162342")
    sheet.findViewById<View>(R.id.send_otp_button)!!.performClick()
    idle()
    val landing = (login.supportFragmentManager.findFragmentById(android.R.id.content) as LoginLandingFragment).requireView()
    assertTrue(landing.findViewById<View>(R.id.new_user_layout)!!.isShown)
    return landing
}
