package com.dorririx.common.guestlogin.view

/**
 * The login screen as the sign-in helpers drive it: progress, errors and retry.
 */
interface GuestLoginView {
    fun showProgress()

    fun hideProgress()

    fun showVerificationFailed(phoneNumber: String?, reason: String?)

    fun showError(message: String?)

    fun showRetry()
}
