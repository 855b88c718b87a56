/*
 * Builds the core-live component: the builder requires a data module and a feature-dependencies
 * object, and build returns an implementation that serves the live client data source provider.
 * Nothing is cached, so each getDataSourceProvider call reads the RTC client data source from the
 * dependencies again and asks the module for a new provider.
 */
package com.dorririx.dorririx_core_live.di;

import dagger.internal.Preconditions;

public final class CoreLiveComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private CoreLiveDataModule module;
        private CoreLiveFeatureDependencies dependencies;

        private Builder() {}

        public Builder setModule(CoreLiveDataModule param) {
            this.module = Preconditions.checkNotNull(param);
            return this;
        }

        public Builder setDependencies(CoreLiveFeatureDependencies param) {
            this.dependencies = Preconditions.checkNotNull(param);
            return this;
        }

        /**
         * Throws IllegalStateException naming the missing class if either setter was skipped,
         * before any component is created.
         */
        public CoreLiveFeatureComponent build() {
            Preconditions.checkBuilderRequirement(this.module, CoreLiveDataModule.class);
            Preconditions.checkBuilderRequirement(this.dependencies, CoreLiveFeatureDependencies.class);
            return new CoreLiveComponentImpl(this.module, this.dependencies);
        }
    }

    private static final class CoreLiveComponentImpl
    extends CoreLiveFeatureComponent {
        private final CoreLiveComponentImpl self;
        private final CoreLiveDataModule module;
        private final CoreLiveFeatureDependencies dependencies;

        private CoreLiveComponentImpl(CoreLiveDataModule coreLiveDataModule, CoreLiveFeatureDependencies coreLiveFeatureDependencies) {
            this.self = this;
            this.module = coreLiveDataModule;
            this.dependencies = coreLiveFeatureDependencies;
        }

        @Override
        public LiveClientDataSourceProvider getDataSourceProvider() {
            // A null data source from the dependencies makes checkNotNullFromComponent throw, and
            // the factory turns a null module result into a NullPointerException too.
            return CoreLiveProvideFactory.create(this.module, Preconditions.checkNotNullFromComponent(this.dependencies.getRtcClientDataSource()));
        }
    }
}
