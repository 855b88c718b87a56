/*
 * Configures the one-time-code verification screen: its texts, its navigation controls and its
 * resend behaviour.
 */
package com.dorririx.login_api.config

/**
 * Title and subTitle may be null, and resendOtpTime defaults to 30 with no unit stated here.
 */
data class LoginOtpConfig(

    //view config
    val title: String? = "Verify Email Address",
    val subTitle: String? = "Enter the 4-digit OTP sent to your email address",
    val isChangeInputEnable: Boolean = true,
    val isBackEnable: Boolean = true,
    val isCloseEnable: Boolean = true,

    //control config
    val resendOtpTime: Long = 30L,
    val isResendEnabled: Boolean = true
)
