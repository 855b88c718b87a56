package com.dorririx.launcher

import android.widget.CheckBox
import android.widget.TextView
import android.widget.ToggleButton
import app.story2.UserSession
import com.dorririx.homeImpl.activity.OnBoardingActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.AgeGatingFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: a new user (no session) is sent by
 * LaunchIntentFactory to OnBoardingActivity; it asks the age range, then registers the guest with
 * the login server (v3/auth/onboard, the chosen range in the body); a refused range (626) has the
 * age asked again, and the answer making an active user moves on to RootActivity.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class OnboardingStartTest {

    // A new user: a profile that an earlier test's work still in flight put back after that test's
    // logout is signed out first.
    @Before
    fun signOut() {
        if (UserSession.getInstance().currentUser != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    @Test
    fun aNewUserGivesAnAgeRangeIsRegisteredAndLandsHome() {
        PermanentPrefs.consentAgeRange = ""
        applyInitConfig(
            """{"data":{"features":[{"ty":"ageGating","enable":true,"data":{"ageRanges":["13-16","17-25","26-35"]}}]}}"""
        )
        var onboards = 0
        LoginServer { path, _ ->
            when {
                // The first range is refused (626): the age is asked again
                path.startsWith("/v3/auth/onboard") && onboards++ == 0 ->
                    loginAnswer("""{"gsc":"626","message":"Please check your age","data":{}}""")
                path.startsWith("/v3/auth/onboard") ->
                    loginAnswer("""{"gsc":"700","data":{"id":"g-41","username":"guest41","anonymous":true}}""", session = true)
                else -> MockResponse().setResponseCode(404)
            }
        }.use { server ->
            val app = RuntimeEnvironment.getApplication()
            val intent = LaunchIntentFactory.createLaunchIntent(app, null, null)
            assertEquals(OnBoardingActivity::class.java.name, intent.component?.className)

            val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
            idle()
            val gates = { onboarding.supportFragmentManager.fragments.filterIsInstance<AgeGatingFragment>().filter { it.isAdded } }
            val gate = gates().single()
            fun confirm(view: android.view.View) {
                view.findViewById<ToggleButton>(R.id.toggleBtnTwo)!!.performClick()
                view.findViewById<CheckBox>(R.id.cbTerms)!!.performClick()
                view.findViewById<TextView>(R.id.tvConfirm)!!.performClick()
            }
            confirm(gate.requireView())
            idleUntil { gates().any { it !== gate && it.view != null } }
            confirm(gates().single { it !== gate }.requireView())

            val started = shadowOf(onboarding)
            var next: android.content.Intent? = null
            idleUntil { started.nextStartedActivity?.also { next = it } != null }
            assertEquals(RootActivity::class.java.name, next?.component?.className)
            val onboard = server.requests.filter { it.startsWith("/v3/auth/onboard") }.also { assertEquals(2, it.size) }.last()
            assertTrue(onboard, onboard.contains("\"consentAgeRange\":\"17-25\""))
            assertEquals("g-41", UserSession.getInstance().currentUserId)
            assertEquals("17-25", PermanentPrefs.consentAgeRange)
        }
    }

    @After
    fun tearDown() {
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        PermanentPrefs.consentAgeRange = ""
        applyInitConfig("""{"data":{"features":[{"ty":"ageGating","enable":false}]}}""")
    }
}
