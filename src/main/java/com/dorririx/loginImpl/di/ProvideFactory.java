/*
 * Supplies an OnboardingNavigator from LoginModule.provideLoginRepository without caching, so each
 * get calls the module again.
 */
package com.dorririx.loginImpl.di;

import dagger.internal.Preconditions;
import onboarding.OnboardingNavigator;

public final class ProvideFactory implements dagger.internal.Factory<OnboardingNavigator> {
    private final LoginModule module;

    public ProvideFactory(LoginModule module) {
        this.module = module;
    }

    @Override
    public OnboardingNavigator get() {
        return provide(module);
    }

    public static ProvideFactory create(LoginModule module) {
        return new ProvideFactory(module);
    }

    public static OnboardingNavigator provide(LoginModule module) {
        // Throws if the module returns null, so get never hands out null.
        return Preconditions.checkNotNullFromProvides(module.provideLoginRepository());
    }
}
