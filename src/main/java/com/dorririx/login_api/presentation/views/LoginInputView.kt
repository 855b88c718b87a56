/*
 * Email input view that is shown or hidden, filled from config, cleared, and has a verify button
 * state.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.config.LoginEmailConfig

interface LoginInputView: ViewWrapper {

    /**
     * Takes a nullable Boolean, so null is accepted as well as true or false.
     */
    fun setVerifyBtnState(validEmail: Boolean?)

    fun fill(loginEmailConfig: LoginEmailConfig)

    fun clearEmail()

}
