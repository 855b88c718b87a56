package com.dorririx.common.guestlogin.view

/**
 * The login or sign-up screen as LoginUtils and the sign-in helpers drive it: progress while a
 * request runs, then success, a failure reason, an error or a message, and a retry.
 */
interface GuestLoginCallback {
    fun showProgress()
    fun hideProgress()
    fun onSignUpSuccess()
    fun showVerificationFailed(phoneNumber: String?, reason: String?)
    fun showMessage(message: String?)
    fun showError(message: String?)
    fun showRetry()
    fun onCancel()

    /** An outside number check (LoginActivity.verifyExternalLogin) has started. */
    fun onVerifyStarted()
}
