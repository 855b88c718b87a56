/*
 * Wraps CoreModule.provideKoralSdkInitializer as a Provider of OnBoardingCallback. A plain get
 * asks the module anew each time; the component keeps the first result.
 */
package com.dorririx.core.di;

import com.dorririx.common.onboarding.OnBoardingCallback;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class OnboardingFactory implements Provider<OnBoardingCallback> {
    private final CoreModule module;

    public OnboardingFactory(CoreModule module) {
        this.module = module;
    }

    public static OnboardingFactory create(CoreModule module) {
        return new OnboardingFactory(module);
    }

    public static OnBoardingCallback provide(CoreModule module) {
        // Rejects a null result from the module with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideKoralSdkInitializer());
    }

    @Override
    public OnBoardingCallback get() {
        return provide(module);
    }
}
