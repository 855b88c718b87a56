package com.dorririx.launcher

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.story2.UserSession
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.activity.EmailLoginActivity
import com.dorririx.loginImpl.fragment.LoginFragment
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
 * From the program's start: the onboarding navigator bound in
 * the home graph (LoginNavigatorImpl) makes the e-mail login intent, which the manifest's
 * EmailLoginActivity takes; its LoginFragment and EmailLoginFragment, with lib_login_imp's
 * LoginCommonViewImp behind them, ask the login server for an OTP for the typed address, send the
 * typed OTP, and the known user comes back signed in.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class EmailOtpLoginStartTest {

    @Test
    fun anEmailAndItsOtpSignTheUserIn() {
        goOnline()
        LoginServer { path, _ ->
            when {
                path.startsWith("/auth/email/v1/send-otp") ->
                    loginAnswer("""{"gsc":"700","data":{"message":"OTP sent","userDetails":null}}""")
                path.startsWith("/auth/email/v1/verify-otp") ->
                    loginAnswer("""{"gsc":"700","data":{"message":"ok","userDetails":{"id":"u-17","username":"mira","ncm":0}}}""", session = true)
                else -> MockResponse().setResponseCode(404)
            }
        }.use { server ->
            val app = RuntimeEnvironment.getApplication()
            val intent = HomeComponentHolder.componentFactory!!.invoke().onboardingNavigator.createLoginIntent(app)
            // The system starts it only where the manifest declares it
            assertEquals(EmailLoginActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
            val controller = Robolectric.buildActivity(EmailLoginActivity::class.java, intent).setup()
            idle()
            val view = controller.get().window.decorView
            view.findViewById<EditText>(R.id.etEmail)!!.setText("mira@example.org")
            view.findViewById<TextView>(R.id.lblVerify)!!.performClick()
            val otp = view.findViewById<android.view.View>(R.id.layoutLoginOtp)!!
            idleUntil { otp.visibility == android.view.View.VISIBLE }
            assertEquals(listOf("/auth/email/v1/send-otp"), server.requests.map { it.substringBefore(' ') })

            listOf(R.id.etOtpDigit1, R.id.etOtpDigit2, R.id.etOtpDigit3, R.id.etOtpDigit4)
                .forEachIndexed { i, id -> view.findViewById<EditText>(id)!!.setText("${4 + i}") }
            idleUntil { controller.get().isFinishing }
            assertTrue(server.requests.last().startsWith("/auth/email/v1/verify-otp"))
            assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
            assertEquals("u-17", UserSession.getInstance().currentUserId)
        }
    }

    @Test
    fun aRecreatedScreenKeepsOneLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        val intent = HomeComponentHolder.componentFactory!!.invoke().onboardingNavigator.createLoginIntent(app)
        val controller = Robolectric.buildActivity(EmailLoginActivity::class.java, intent).setup()
        idle()
        controller.recreate()
        idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<LoginFragment>().size)
    }

    @After
    fun tearDown() = UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
}
