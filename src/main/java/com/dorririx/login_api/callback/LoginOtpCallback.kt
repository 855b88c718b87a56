/*
 * Receives OTP-screen events: close, back, verify, change email and resend, with variants that
 * also pass contact and type details.
 */
package com.dorririx.login_api.callback

interface LoginOtpCallback {
    fun onOtpCloseClick()
    fun onOtpBackClick()
    fun onVerifyOtp(otp: String)
    fun onOtpChangeEmailClick()
    fun onResendOtpClick()
    fun onVerifyOtpV2Api(otp: String, contactDetail: String, accountType: String)
    fun onResendOtpClickV2Api(emailId: String, actionType: String)
}
