/*
 * Holds the success flag and gsc code that onboardUser returns.
 */
package com.dorririx.common.onboarding

data class OnBoardingResponse(
    private val succees: Boolean,
    private val gsc: String?,
)
