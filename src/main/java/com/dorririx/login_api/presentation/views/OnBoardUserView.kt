/*
 * Onboarding screen that either finishes with nullable user details and optional headers or
 * reports a failure message.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.domain.model.LoginUserDetails

interface OnBoardUserView {

    fun setResultAndFinish(loginUserDetails: LoginUserDetails?, loginHeaders: Map<String, String>?)

    fun onBoardApiFailed(message:String?)

}
