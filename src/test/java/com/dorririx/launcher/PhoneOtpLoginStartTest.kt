package com.dorririx.launcher

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.story2.UserSession
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.fragment.LoginWithVerificationFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * From the program's start: with the auth screens switched off
 * by the app-init config, LaunchIntentFactory opens LoginActivity, which shows
 * LoginWithVerificationFragment. A short number is refused; a full one is checked with the login
 * server, which sends the OTP; a wrong typed OTP is refused by the server, whose message the
 * screen shows once; the right one, read from the SMS by the fragment's SmsRetrieverReceiver, logs
 * the user in and lands in RootActivity.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PhoneOtpLoginStartTest {

    @Test
    fun aNumberAndTheSmsOtpSignTheUserIn() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false}]}}""")
        goOnline()
        LoginServer { path, body ->
            when {
                path.startsWith("/auth/checkphonenumber") ->
                    loginAnswer("""{"gsc":"700","data":{"user":{"isexist":true}}}""")
                path.startsWith("/auth/numberlogin") && body.contains("\"key\":\"4821\"") ->
                    loginAnswer("""{"gsc":"700","data":{"id":"u-7","username":"asha","anonymous":true}}""", session = true)
                path.startsWith("/auth/numberlogin") -> loginAnswer("""{"gsc":"612","message":"Wrong OTP"}""")
                else -> MockResponse().setResponseCode(404)
            }
        }.use { server ->
            val app = RuntimeEnvironment.getApplication()
            val intent = LaunchIntentFactory.createLoginOrHomeIntent(app)
            assertEquals(LoginActivity::class.java.name, intent.component?.className)
            val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            idle()
            val sheet = login.supportFragmentManager.fragments.filterIsInstance<LoginWithVerificationFragment>().single()
            val view = sheet.requireView()
            val number = view.findViewById<EditText>(R.id.phone_edit_text)!!
            val send = view.findViewById<android.view.View>(R.id.send_otp_button)!!

            number.setText("98765")
            send.performClick()
            assertEquals(app.getString(com.dorririx.common.R.string.enter_10_digit_number), ShadowToast.getTextOfLatestToast())
            assertTrue(server.requests.isEmpty())

            number.setText("9876543210")
            send.performClick()
            idleUntil { server.requests.isNotEmpty() && view.findViewById<android.view.View>(R.id.verify_layout)!!.isShown }
            assertTrue(server.requests.single().contains("\"phonenumber\":\"+919876543210\""))

            // A wrong OTP typed in: the server refuses it and the screen says so, in its words, once
            listOf(R.id.otp_digit_1, R.id.otp_digit_2, R.id.otp_digit_3, R.id.otp_digit_4)
                .forEach { view.findViewById<EditText>(it)!!.setText("1") }
            val decor = login.window.decorView as ViewGroup
            val dialogs = { (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<DorririxDialog>() }
            idleUntil { dialogs().isNotEmpty() }
            assertEquals(listOf("Wrong OTP"), dialogs().map { it.findViewById<TextView>(com.dorririx.core.R.id.tvMessage)!!.text.toString() })
            assertEquals(null, UserSession.getInstance().currentUser)

            // The OTP SMS, as Play services' SMS retriever hands it over
            app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "4821 is your DORRIRIX OTP"))
            var next: Intent? = null
            idleUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
            assertEquals(RootActivity::class.java.name, next?.component?.className)
            assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/auth/numberlogin") && it.contains("\"key\":\"4821\"") })
            assertEquals("u-7", UserSession.getInstance().currentUserId)
        }
    }

    @Test
    fun aNumberCheckTheServerDropsSaysSo() {
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":false}]}}""")
        goOnline()
        // The login server drops the connection: common/network's NetworkClient turns the failed
        // call into Resource.Error(KtorNetworkError) and calls the number check's onFailure.
        LoginServer { _, _ -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) }.use { server ->
            val app = RuntimeEnvironment.getApplication()
            val login = Robolectric.buildActivity(LoginActivity::class.java, LaunchIntentFactory.createLoginOrHomeIntent(app)).setup().get()
            idle()
            val view = login.supportFragmentManager.fragments.filterIsInstance<LoginWithVerificationFragment>().single().requireView()
            view.findViewById<EditText>(R.id.phone_edit_text)!!.setText("9876543210")
            view.findViewById<android.view.View>(R.id.send_otp_button)!!.performClick()
            val said = "Something went wrong, please try again."
            idleUntil { ShadowToast.getTextOfLatestToast() == said }

            assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/auth/checkphonenumber") })
            assertEquals(said, ShadowToast.getTextOfLatestToast())
            assertFalse(view.findViewById<android.view.View>(R.id.verify_layout)!!.isShown)
        }
    }

    @After
    fun tearDown() {
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        applyInitConfig("""{"data":{"features":[{"ty":"authScreens","enable":true}]}}""")
    }
}
