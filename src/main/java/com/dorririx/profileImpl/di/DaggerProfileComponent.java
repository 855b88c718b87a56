/*
 * Builds the profile dependency graph through a builder: setDependencies must receive a non-null
 * ProfileDependencies before build, and build creates a default ProfileRepositoryModule when none
 * is held. The built component wraps ProfileServiceFactory in a DoubleCheck provider, so
 * getRepository returns the same DeepLinkParser for the life of that component.
 */
package com.dorririx.profileImpl.di;

import dagger.internal.Preconditions;

import app.navigation.DeepLinkParser;

public final class DaggerProfileComponent {
    public static Builder createBuilder() {
        return new Builder();
    }

    private static final class ProfileComponentImpl extends com.dorririx.profileImpl.di.ProfileComponentImpl {
        private final ProfileComponentImpl self = this;

        private dagger.internal.Provider<DeepLinkParser> provider;

        private ProfileComponentImpl(ProfileRepositoryModule module,
                                     ProfileDependencies dependencies) {

            initialize(module, dependencies);
        }

        private void initialize(final ProfileRepositoryModule module,
                                final ProfileDependencies dependencies) {

            // DoubleCheck caches the first result, so the module's provideProfileRepository runs
            // at most once per component, on the first getRepository call.
            this.provider = dagger.internal.DoubleCheck.provider(ProfileServiceFactory.create(module));
        }

        @Override
        public DeepLinkParser getRepository() {
            return provider.get();
        }
    }

    public static final class Builder {
        private ProfileRepositoryModule profileModule;

        private ProfileDependencies dependencies;

        private Builder() {
        }

        public com.dorririx.profileImpl.di.ProfileComponentImpl build() {
            if (profileModule == null) {
                this.profileModule = new ProfileRepositoryModule();
            }
            // Throws IllegalStateException when setDependencies was never called.
            Preconditions.checkBuilderRequirement(dependencies, ProfileDependencies.class);
            return new ProfileComponentImpl(profileModule, dependencies);
        }

        public Builder setDependencies(ProfileDependencies dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }
    }
}
