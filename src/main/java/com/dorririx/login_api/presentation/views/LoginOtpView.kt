/*
 * OTP entry view that is filled from config, shows the email, clears the code and shows or hides a
 * resend timer text.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.config.LoginOtpConfig

interface LoginOtpView: ViewWrapper{

    fun fill(loginOtpConfig: LoginOtpConfig)

    fun setEmailId(emailId: String?)

    fun clearOtp()

    fun hideResendOtpTimer()

    fun showResendOtpTimer(text:String)
}
