/*
 * Binds OnboardingNavigator to a new LoginNavigatorImpl on each request, since the provider is
 * unscoped.
 */
package com.dorririx.loginImpl.di

import dagger.Module
import dagger.Provides
import login.nav.LoginNavigatorImpl
import onboarding.OnboardingNavigator

@Module
class LoginModule {
    @Provides
    fun provideLoginRepository(): OnboardingNavigator  = LoginNavigatorImpl()
}
