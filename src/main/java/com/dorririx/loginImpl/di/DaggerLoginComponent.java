/*
 * Builds the login component: Builder defaults the module, requires the feature dependencies, and
 * constructs the implementation, whose getLoginRepository serves an OnboardingNavigator created
 * lazily from the module.
 */
package com.dorririx.loginImpl.di;

import dagger.internal.Preconditions;
import onboarding.OnboardingNavigator;

public final class DaggerLoginComponent {
    public static Builder builder() {
        return new Builder();
    }

    private static final class LoginComponentImpl extends LoginComponent {
        private final LoginComponentImpl self = this;

        private dagger.internal.Provider<OnboardingNavigator> provider;

        private void initialize(LoginModule module, LoginFeatureDependencies dependencies) {
            // DoubleCheck caches the first result, so module.provideLoginRepository runs at most
            // once per component and every later call returns that same object.
            provider = dagger.internal.DoubleCheck.provider(ProvideFactory.create(module));
        }

        @Override
        public OnboardingNavigator getLoginRepository() {
            return provider.get();
        }

        private LoginComponentImpl(LoginModule module, LoginFeatureDependencies dependencies) {
            initialize(module, dependencies);
        }
    }

    public static final class Builder {
        private LoginModule module;

        private LoginFeatureDependencies dependencies;

        private Builder() {
        }

        public LoginComponent build() {
            // A module is created here when none is held, so callers never need to supply one.
            if (module == null) {
                this.module = new LoginModule();
            }
            // Fails the build when setDependencies was never called.
            Preconditions.checkBuilderRequirement(dependencies, LoginFeatureDependencies.class);
            return new LoginComponentImpl(module, dependencies);
        }

        public Builder setDependencies(LoginFeatureDependencies dependencies) {
            // Rejects null at once, so the failure points at the caller rather than surfacing
            // later in build.
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }
    }
}
