/*
 * Creates a new OnBoardingRepositoryImp on every invocation, sharing no instance.
 */
package com.dorririx.common.onboarding

internal object OnboardingHelperOnBoardingRepository: () -> OnBoardingRepositoryImp {
    override fun invoke(): OnBoardingRepositoryImp {
        return OnBoardingRepositoryImp()
    }
}
