/*
 * Sign-up screen that is filled from a SignUpConfig, shows loaders and toasts, and finishes with
 * non-null user details plus optional headers.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.config.SignUpConfig
import com.dorririx.login_api.domain.model.LoginUserDetails

interface SignupView {


    fun setResultAndFinish(loginUserDetails: LoginUserDetails, loginHeaders: Map<String, String>?)
    fun showShortToast(message: String?)

    fun showLoader()


    fun hideLoader()

    fun fill(signUpConfig: SignUpConfig)
}
