package com.dorririx.platform.onboarding

/**
 * Outcome of an onboarding request: whether the guest was registered, and the server's message.
 */
class OnboardResult(private val success: Boolean, val message: String?) {
    fun isSuccess(): Boolean = success
}
