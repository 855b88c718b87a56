/*
 * Host screen contract for the login flow. It owns the input and OTP views, shows loaders and
 * toasts, checks email text, and either finishes with user details and optional headers or closes.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.domain.model.LoginUserDetails

interface LoginView {
    fun openWebDeeplink(url: String?)


    var loginInputView: LoginInputView

    var loginOtpView: LoginOtpView
    fun setResultAndFinish(loginUserDetails: LoginUserDetails, loginHeaders: Map<String, String>?)
    fun showShortToast(message: String?)

    /**
     * Takes any ViewWrapper, not only the input view.
     */
    fun closeKeyboard(loginInputView: ViewWrapper?)

    fun isValidEmail(inputString: String): Boolean

    fun closeLogin()

    fun showLoader()


    fun hideLoader()


    fun showLoginSignUpFragment()

}
