package com.dorririx.launcher

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import android.widget.ToggleButton
import app.config.SyncAppInitConfig
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.homeImpl.activity.OnBoardingActivity
import com.dorririx.homeImpl.viewmodel.OnBoardingSharedViewModel
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.AgeGatingFragment
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: the app-init config turns the age gate on and sends the
 * US age ranges; onboarding with no stored consent then shows AgeGatingFragment, which blocks a
 * range ending at 16 and hands an older one to the onboarding view model.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AgeGatingStartTest {

    @Test
    fun anAgeOfSixteenOrUnderIsBlockedAndAnOlderOneIsPassedOn() {
        PermanentPrefs.consentAgeRange = ""
        // The body of /v1/app/init as the app parses and applies it
        applyInitConfig(
            """{"data":{"features":[{"ty":"ageGating","enable":true,
               "data":{"ageRanges":["13-16","17-25","26-35","36-50","50+"]}}]}}"""
        )

        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        idle()
        val gate = onboarding.supportFragmentManager.fragments.filterIsInstance<AgeGatingFragment>().single()
        val view = gate.requireView()

        val youngest = view.findViewById<ToggleButton>(R.id.toggleBtnOne)!!
        val next = view.findViewById<ToggleButton>(R.id.toggleBtnTwo)!!
        assertEquals("13-16", youngest.text.toString())
        assertEquals("17-25", next.text.toString())

        youngest.performClick()
        view.findViewById<CheckBox>(R.id.cbTerms)!!.performClick()
        val confirm = view.findViewById<TextView>(R.id.tvConfirm)!!
        confirm.performClick()
        idle()
        assertNotNull(gate.childFragmentManager.findFragmentByTag("AgeGatingErrorDialog"))
        val shared = ViewModelProvider(onboarding)[OnBoardingSharedViewModel::class.java]
        assertNull(shared.ageRange.value?.takeIf { it.isNotEmpty() })

        next.performClick()
        confirm.performClick()
        assertEquals("17-25", shared.ageRange.value)
    }

    @Test
    fun theAgeGateIsShownAgainAfterARecreation() {
        PermanentPrefs.consentAgeRange = ""
        applyInitConfig("""{"data":{"features":[{"ty":"ageGating","enable":true,"data":{"ageRanges":["13-16","17-25"]}}]}}""")
        val controller = Robolectric.buildActivity(OnBoardingActivity::class.java).setup()
        idle()

        controller.recreate()
        idle()
        val onboarding = controller.get()
        val view = onboarding.supportFragmentManager.fragments.filterIsInstance<AgeGatingFragment>().single().requireView()
        view.findViewById<ToggleButton>(R.id.toggleBtnTwo)!!.performClick()
        view.findViewById<CheckBox>(R.id.cbTerms)!!.performClick()
        view.findViewById<TextView>(R.id.tvConfirm)!!.performClick()
        assertEquals("17-25", ViewModelProvider(onboarding)[OnBoardingSharedViewModel::class.java].ageRange.value)
    }

    // The flags outlive a test in the shared sandbox: the config turns the gate off again.
    @After
    fun gateOff() = applyInitConfig("""{"data":{"features":[{"ty":"ageGating","enable":false}]}}""")

    private fun applyInitConfig(json: String) {
        val config = GsonParser.fromJson(json, SyncAppInitConfig::class.java)
        CommonComponentHolder.dependencies.getAppInitApiUtil().applyFeatures(config!!.data!!.features)
    }
}
