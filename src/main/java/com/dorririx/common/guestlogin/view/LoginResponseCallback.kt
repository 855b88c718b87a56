package com.dorririx.common.guestlogin.view

import com.dorririx.common.user.BaseUser

/**
 * Told how a sign-in attempt ended.
 */
interface LoginResponseCallback {
    fun onLoginSuccess(user: BaseUser)

    fun onLoginCancel()

    fun onLoginRetry()
}
