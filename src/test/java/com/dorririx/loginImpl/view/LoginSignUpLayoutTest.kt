package com.dorririx.loginImpl.view

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ToggleButton
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.loginImpl.R
import com.dorririx.login_api.callback.LoginSignUpCallback
import com.dorririx.login_api.config.SignUpConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginSignUpLayoutTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun savedAgeRangeIsPreselectedAndUnusedTogglesAreHidden() {
        val app = RuntimeEnvironment.getApplication()
        startKoin { modules(module { single<Context> { app } }) }
        PermanentPrefs.consentAgeRange = "17-24"
        val reported = mutableListOf<String>()
        val layout = LoginSignUpLayout(app)
        layout.loginSignUpCallback = object : LoginSignUpCallback {
            override fun onSignUpClick() {}
            override fun onNameTextChange(name: String) {}
            override fun onGenderSelected(gender: String) { reported.add("gender:$gender") }
            override fun onAgeRangeSelected(age: String) { reported.add("age:$age") }
        }

        layout.bindSignUpConfig(SignUpConfig(ageRangeList = listOf("13-16", "17-24", "25-34")))
        layout.findViewById<ToggleButton>(R.id.toggleBtnFemale)!!.performClick()

        // The preselection reports the saved range once.
        assertEquals(listOf("age:17-24"), reported.filter { it.startsWith("age:") })
        assertEquals("gender:Female", reported.last())
        val toggles = listOf(R.id.toggleBtnOne, R.id.toggleBtnTwo, R.id.toggleBtnThree, R.id.toggleBtnFour)
            .map { layout.findViewById<ToggleButton>(it)!! }
        assertEquals(listOf(false, true, false), toggles.take(3).map { it.isChecked })
        assertEquals(View.GONE, toggles[3].visibility)
    }
}
