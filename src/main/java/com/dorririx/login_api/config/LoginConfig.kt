/*
 * Groups the version, email, option and OTP settings into one object.
 */
package com.dorririx.login_api.config

class LoginConfig(
    val loginVersionConfig: LoginVersionConfig,
    val loginEmailConfig: LoginEmailConfig,
    val loginOptionConfig: LoginOptionConfig,
    val loginOtpConfig: LoginOtpConfig) {
}
