/*
 * Login contract that is started with a LoginView and then stopped, exposing the email and OTP
 * callbacks and a LoginConfig that can be reassigned.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.callback.LoginEmailCallback
import com.dorririx.login_api.callback.LoginOtpCallback
import com.dorririx.login_api.config.LoginConfig

interface LoginCommonView {

    fun start(loginView: LoginView)
    fun stop()


    val loginEmailCallback:LoginEmailCallback
    val loginOtpCallback:LoginOtpCallback
    var loginConfig:LoginConfig
}
