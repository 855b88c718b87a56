/*
 * Receives taps on the login-method choices, the close button and the legal links.
 */
package com.dorririx.login_api.callback

interface LoginOptionCallback {
    fun onEmailLoginClick()
    fun onPhoneLoginClick()
    fun onGoogleLoginClick()
    fun onFacebookLoginClick()
    fun onOptionCloseClick()
    fun onTermsConditionClick()
    fun onPrivacyClick()
}
