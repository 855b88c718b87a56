package com.dorririx.launcher

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.story2.UserSession
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.LoginWithVerificationFragment
import com.dorririx.loginImpl.fragment.SignUpFragmentV4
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
 * Sign-up, from the program's start: a number the login server does not know
 * gets its OTP verified (auth/otpverify), which opens SignUpFragmentV4; the name, gender and age
 * slab entered there create the profile (v3/auth/numbersignup) and the new user lands home.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PhoneSignUpStartTest {

    @Test
    fun aNewNumberSignsUpWithNameGenderAndAge() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false}]}}""")
        goOnline()
        LoginServer { path, _ ->
            when {
                path.startsWith("/auth/checkphonenumber") -> loginAnswer("""{"gsc":"700","data":{"user":{"isexist":false}}}""")
                path.startsWith("/auth/otpverify") -> loginAnswer("""{"gsc":"700","data":{}}""")
                path.startsWith("/v3/auth/numbersignup") ->
                    loginAnswer("""{"gsc":"700","data":{"id":"u-9","username":"Asha Rao","anonymous":true}}""", session = true)
                else -> MockResponse().setResponseCode(404)
            }
        }.use { server ->
            val intent = LaunchIntentFactory.createLoginOrHomeIntent(RuntimeEnvironment.getApplication())
            val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            idle()
            val sheet = login.supportFragmentManager.fragments.filterIsInstance<LoginWithVerificationFragment>().single().requireView()
            sheet.findViewById<EditText>(R.id.phone_edit_text)!!.setText("9123456780")
            sheet.findViewById<View>(R.id.send_otp_button)!!.performClick()
            idleUntil { server.requests.isNotEmpty() }
            idle()
            listOf(R.id.otp_digit_1, R.id.otp_digit_2, R.id.otp_digit_3, R.id.otp_digit_4)
                .forEachIndexed { i, id -> sheet.findViewById<EditText>(id)!!.setText("${i + 3}") }
            var form: SignUpFragmentV4? = null
            idleUntil { login.supportFragmentManager.fragments.filterIsInstance<SignUpFragmentV4>().firstOrNull()?.also { form = it }?.view != null }
            assertTrue(server.requests[1], server.requests[1].startsWith("/auth/otpverify") && server.requests[1].contains("\"key\":\"3456\""))

            val view = form!!.requireView()
            view.findViewById<EditText>(R.id.psl_full_name)!!.setText("Asha Rao")
            view.findViewById<View>(R.id.signup_gender_option2)!!.findViewById<View>(R.id.container)!!.performClick()
            val ages = view.findViewById<RecyclerView>(R.id.signup_age_rcv)!!
            ages.measure(0, 0); ages.layout(0, 0, 1000, 200)
            ages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            view.findViewById<View>(R.id.psl_signUp)!!.performClick()

            var next: Intent? = null
            idleUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
            assertEquals(RootActivity::class.java.name, next?.component?.className)
            val signUp = server.requests.last()
            assertTrue(signUp, signUp.startsWith("/v3/auth/numbersignup"))
            listOf("\"name\":\"Asha Rao\"", "\"gender\":\"female\"", "\"ageRange\":\"19-25\"", "\"phonenumber\":\"+919123456780\"")
                .forEach { assertTrue(signUp, signUp.contains(it)) }
            assertEquals("u-9", UserSession.getInstance().currentUserId)
        }
    }

    @After
    fun tearDown() {
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":true}]}}""")
    }
}
