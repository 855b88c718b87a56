/*
 * Sign-up contract started with a SignupView and then stopped, holding a reassignable SignUpConfig
 * and exposing a LoginSignUpCallback.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.callback.LoginSignUpCallback
import com.dorririx.login_api.config.SignUpConfig

interface SignupCommonView {



    var signUpConfig:SignUpConfig


    fun start(signupView: SignupView)
    fun stop()

    val loginSignUpCallback:LoginSignUpCallback


}
