package com.dorririx.launcher

import android.view.View
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.LoginFragment2
import com.dorririx.loginImpl.fragment.LoginWithVerificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Issue 6, job 6, from the program's start: LoginActivity puts login on hold (what a HOLD answer
 * of the phone sheet does) by showing the old landing screen, LoginFragment2, in old-login mode;
 * its new-user button sends the user back to phone verification.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LoginLandingStartTest {

    @Test
    fun theHeldLoginShowsTheLandingScreenWhoseNewUserButtonVerifiesThePhone() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false}]}}""")
        val intent = LaunchIntentFactory.createLoginOrHomeIntent(RuntimeEnvironment.getApplication())
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        idle()

        login.showLoginFragment(true)
        idle()
        val landing = login.supportFragmentManager.findFragmentById(android.R.id.content) as LoginFragment2
        val view = landing.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lf4_back_arrow)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.new_login_layout)!!.visibility)

        view.findViewById<View>(R.id.new_user_layout)!!.performClick()
        idle()
        assertTrue(login.supportFragmentManager.findFragmentById(android.R.id.content) is LoginWithVerificationFragment)
    }

    @After
    fun tearDown() = applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":true}]}}""")
}
