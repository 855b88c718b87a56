/*
 * Exposes the login feature's navigator, typed OnboardingNavigator, to other modules.
 */
package com.dorririx.loginImpl.di

import di.CacheOwner
import onboarding.OnboardingNavigator

interface LoginApi : CacheOwner {
    fun getLoginRepository(): OnboardingNavigator
}
