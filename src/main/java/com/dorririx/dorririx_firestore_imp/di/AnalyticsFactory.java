/*
 * Dagger provider for the optional data source binding, which the component below wraps in
 * DoubleCheck. A call to get runs analytics, which runs provideAnalytics, which calls the module's
 * createOptionalDataSource once for that call.
 */
package com.dorririx.dorririx_firestore_imp.di;

import optional.OptionalDataSource;
import dagger.internal.Provider;

public final class AnalyticsFactory
implements Provider {
    private final FireStoreModule module;

    public AnalyticsFactory(FireStoreModule fireStoreModule) {
        this.module = fireStoreModule;
    }

    public static AnalyticsFactory create(FireStoreModule fireStoreModule) {
        return new AnalyticsFactory(fireStoreModule);
    }

    // The module is still called, but this binding always yields null.
    public static OptionalDataSource provideAnalytics(FireStoreModule fireStoreModule) {
        fireStoreModule.createOptionalDataSource();
        return null;
    }

    /**
     * Calls the module through provideAnalytics and drops what it returns.
     */
    public OptionalDataSource analytics() {
        AnalyticsFactory.provideAnalytics(this.module);
        return null;
    }

    @Override
    public Object get() {
        this.analytics();
        return null;
    }
}
