package com.dorririx.platform.onboarding

import onboard.OnBoardRequest

/**
 * Registers a guest with the login server and starts the poll SDK for the user
 * (OnBoardingRepositoryImp; used by OnboardingHelper and the live page's LiveWidgetDataSource).
 */
interface OnBoardingRepository {
    fun initSdk()

    suspend fun onboardUser(ageRange: String?, onBoardRequest: OnBoardRequest?, source: String?): OnboardResult
}
