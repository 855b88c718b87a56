/*
 * Supplies the IntentHandlerConfig that AppModule.provideLiveProvider returns, through get() or
 * the static provideCommonQ; the factory keeps only the module, so each call asks it again, and a
 * null result throws in checkNotNullFromProvides.
 */
package com.dorririx.injector.di;

import com.dorririx.common.di.IntentHandlerConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonQProviderFactory implements Factory<IntentHandlerConfig> {
    private final AppModule module;

    public CommonQProviderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public IntentHandlerConfig get() {
        return provideCommonQ(module);
    }

    public static CommonQProviderFactory create(AppModule module) {
        return new CommonQProviderFactory(module);
    }

    public static IntentHandlerConfig provideCommonQ(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideLiveProvider());
    }
}
