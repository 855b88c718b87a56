/*
 * Configures the phone entry screen's texts and its navigation controls.
 */
package com.dorririx.login_api.config

/**
 * Texts default to empty strings rather than null, and verify starts off.
 */
data class LoginPhoneConfig (

    //view config
    val title: String? = "",
    val subTitle: String? = "",
    val hint: String? = "",
    val isVerifyEnable: Boolean = false,
    val isBackEnable: Boolean = true,
    val isCloseEnable: Boolean = true
)
