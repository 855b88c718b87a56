/*
 * Receives email-screen events: typing, verify, close, back and legal links, plus a verify call
 * that carries the email and an action type.
 */
package com.dorririx.login_api.callback

interface LoginEmailCallback {
    fun onEmailTextChange(inputString: String)
    fun onVerifyEmailClick()
    fun onEmailCloseClick()
    fun onEmailBackClick()
    fun onTermsConditionClick()
    fun onPrivacyClick()
    fun onVerifyEmailClickV2Api(emailId: String, actionType: String)
}
