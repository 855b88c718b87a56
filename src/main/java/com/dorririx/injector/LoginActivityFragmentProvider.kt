/*
 * Exposes the OnboardingNavigator that getLoginRepository() returns, on the component fetched
 * through LoginComponentHolder.getComponent().
 */
package com.dorririx.injector

import com.dorririx.loginImpl.di.LoginComponentHolder
import onboarding.OnboardingNavigator

internal object LoginActivityFragmentProvider : () -> OnboardingNavigator {
    override fun invoke(): OnboardingNavigator {
        return LoginComponentHolder.getComponent().getLoginRepository()
    }
}
