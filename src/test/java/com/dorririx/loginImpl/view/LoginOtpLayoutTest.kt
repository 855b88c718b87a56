package com.dorririx.loginImpl.view

import android.app.Application
import android.widget.EditText
import com.dorririx.loginImpl.R
import com.dorririx.login_api.callback.LoginOtpCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginOtpLayoutTest {

    @Test
    fun fourTypedDigitsRequestVerificationOnceAndClearingRequestsNone() {
        val verified = mutableListOf<String>()
        val layout = LoginOtpLayout(RuntimeEnvironment.getApplication())
        layout.loginOtpCallback = object : LoginOtpCallback {
            override fun onOtpCloseClick() {}
            override fun onOtpBackClick() {}
            override fun onVerifyOtp(otp: String) { verified.add(otp) }
            override fun onOtpChangeEmailClick() {}
            override fun onResendOtpClick() {}
            override fun onVerifyOtpV2Api(otp: String, contactDetail: String, accountType: String) {}
            override fun onResendOtpClickV2Api(emailId: String, actionType: String) {}
        }
        val digits = listOf(R.id.etOtpDigit1, R.id.etOtpDigit2, R.id.etOtpDigit3, R.id.etOtpDigit4)
            .map { layout.findViewById<EditText>(it)!! }

        digits[0].setText("4")
        digits[1].setText("8")
        digits[2].setText("2")
        assertEquals(emptyList<String>(), verified)
        digits[3].setText("1")
        assertEquals(listOf("4821"), verified)

        layout.clearOtp()
        assertEquals(listOf("4821"), verified)
    }

    @Test
    fun clearingAFullCodeStartsTheNextCodeAtTheFirstDigit() {
        val layout = LoginOtpLayout(RuntimeEnvironment.getApplication())
        val digits = listOf(R.id.etOtpDigit1, R.id.etOtpDigit2, R.id.etOtpDigit3, R.id.etOtpDigit4)
            .map { layout.findViewById<EditText>(it)!! }
        "4821".forEachIndexed { i, digit -> digits[i].setText("$digit") }

        layout.clearOtp()
        assertTrue(digits[0].isFocused)
    }
}
