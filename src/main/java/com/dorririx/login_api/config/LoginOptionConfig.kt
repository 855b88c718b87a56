/*
 * Holds display settings for the sign-up choice screen: heading texts, which sign-in methods
 * appear, a close control, and the terms and privacy link texts and targets.
 */
package com.dorririx.login_api.config

/**
 * Every property is immutable and has a default, so a custom setup comes from named arguments or
 * copy(); by default only email sign-in and closing are on.
 */
data class LoginOptionConfig(

    //view config
    val title: String = "Sign up",
    val subTitle: String = "Create your free account on Clipzone",
    val isEmailEnable: Boolean = true,
    val isGoogleEnable: Boolean = false,
    val isFaceBookEnable: Boolean = false,
    val isCloseEnable: Boolean = true,

    val termsUrl: String = "https://www.clipzone.example/tnc",
    val privacyUrl: String = "https://www.clipzone.example/privacy",
    val privacyText: String = "Privacy Policy",
    val termsText: String = "By clicking continue, you agree to Clipzone Terms and Conditions and "
)
