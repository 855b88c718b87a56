/*
 * Declares a callback interface with separate success and failure notifications.
 */
package com.dorririx.common.onboarding

interface OnBoardingCallback {
    fun onSuccess()
    fun onFailure()
}
