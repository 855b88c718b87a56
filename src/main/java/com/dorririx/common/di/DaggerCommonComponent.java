package com.dorririx.common.di;

import com.dorririx.common.appInitImpl.AppInitApiUtil;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.login_api.LoggedInUserData;

import di.NetworkConnectionManager;

/**
 * Builds CommonComponent; every getter reads a provider set up once when the component is created.
 */
public final class DaggerCommonComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The builder has no setter for this, so build() always uses a new CommonModule.
         */
        private CommonModule appModule;

        private AppComponentDependencies appComponentDependencies;

        public CommonComponent build() {
            if (appModule == null) {
                appModule = new CommonModule();
            }
            // appComponentDependencies goes to checkBuilderRequirement with its class before Impl is built; set it
            // before build().
            dagger.internal.Preconditions.checkBuilderRequirement(appComponentDependencies, AppComponentDependencies.class);
            return new Impl(appModule, appComponentDependencies);
        }

        public Builder appComponentDependencies(AppComponentDependencies dependencies) {
            // Stored as returned by checkNotNull, not necessarily the argument itself.
            appComponentDependencies = dagger.internal.Preconditions.checkNotNull(dependencies);
            return this;
        }

        private Builder() {
        }
    }

    private static final class Impl extends CommonComponent {
        private final Impl appModule;
        private dagger.internal.Provider<LoggedInUserData> loggedInUserDataProvider;

        private dagger.internal.Provider<NetworkConnectionManager> diApiProvider;

        private dagger.internal.Provider<NetworkClient> networkApiProvider;

        private dagger.internal.Provider<AppInitApiUtil> appInitApiUtilProvider;

        private Impl(CommonModule appModule,
                AppComponentDependencies appComponentDependenciesParam) {
            this.appModule = this;
            // Providers must exist before any getter is called; the constructor fills them before
            // returning.
            initialize(appModule, appComponentDependenciesParam);
        }

        private void initialize(final CommonModule appModule,
                final AppComponentDependencies appComponentDependenciesParam) {
            // Each factory takes only the module, so these four lines can run in any order.
            this.loggedInUserDataProvider = dagger.internal.DoubleCheck.provider(LoggedInUserDataFactory.create(appModule));
            this.diApiProvider = dagger.internal.DoubleCheck.provider(DiApiFactory.create(appModule));
            this.networkApiProvider = dagger.internal.DoubleCheck.provider(NetworkApiFactory.create(appModule));
            this.appInitApiUtilProvider = dagger.internal.DoubleCheck.provider(AppInitApiUtilFactory.create(appModule));
        }

        @Override
        public NetworkClient getNetworkApi() {
            // Every call reads the same provider, which is built once for each component.
            return networkApiProvider.get();
        }

        @Override
        public NetworkConnectionManager networkConnectionManager() {
            return diApiProvider.get();
        }

        @Override
        public AppInitApiUtil getAppInitApiUtil() {
            return appInitApiUtilProvider.get();
        }

        @Override
        public LoggedInUserData getLoggedInUserData() {
            return loggedInUserDataProvider.get();
        }
    }
}
