package com.dorririx.platform.navigation.data.datasource

/**
 * The guest could not be registered before the live page loads (OnboardingHelper); like a
 * network error, the page shows it and it is not reported.
 */
class LiveOnBoardingFailure : IgnoredException()
