package com.dorririx.common.guestlogin.view

/**
 * The login or sign-up screen as LoginUtils reports a login request to it: progress while the
 * request runs, then success, a failure reason or a message.
 */
interface GuestLoginCallback {
    fun showProgress()
    fun hideProgress()
    fun onSignUpSuccess()
    fun showVerificationFailed(phoneNumber: String?, reason: String?)
    fun showMessage(message: String?)
    fun onCancel()
}
