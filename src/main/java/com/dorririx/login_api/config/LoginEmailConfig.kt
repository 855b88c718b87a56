/*
 * Holds the text, link and flag settings for the email-entry screen, with a default for every
 * field; copy() can override single values.
 */
package com.dorririx.login_api.config

/**
 * By default verify is disabled, back and close are enabled, and skip is hidden.
 */
data class LoginEmailConfig(
    val title: String = "Enter Email Address",
    val subTitle: String = "Create your free account on Vidora",
    val hint: String = "Enter a valid email address",
    val isVerifyEnable: Boolean = false,
    val isBackEnable: Boolean = true,
    val isCloseEnable: Boolean = true,
    val termsUrl: String = "https://www.vidora.example/tnc",
    val privacyUrl: String = "https://www.vidora.example/privacy",
    val privacyText: String = "Privacy Policy",
    val termsText: String = "By clicking continue, you agree to Vidora Terms and Conditions and ",
    val showSkip: Boolean = false
)
