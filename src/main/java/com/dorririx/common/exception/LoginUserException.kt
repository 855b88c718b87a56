package com.dorririx.common.exception

/**
 * Reported when the signed-in user is not in the state a screen expects (none after onboarding,
 * or one that is already signed in).
 */
class LoginUserException(message: String) : Exception(message)
