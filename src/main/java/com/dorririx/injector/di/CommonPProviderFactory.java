/*
 * Supplies the EmptyMarker that AppModule.provideLiveInitParams returns, through either get() or
 * the static provideCommonP; nothing is cached here, and a null from the module throws in
 * checkNotNullFromProvides rather than being returned.
 */
package com.dorririx.injector.di;

import com.dorririx.common.di.EmptyMarker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonPProviderFactory implements Factory<EmptyMarker> {
    private final AppModule module;

    public CommonPProviderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public EmptyMarker get() {
        return provideCommonP(module);
    }

    public static CommonPProviderFactory create(AppModule module) {
        return new CommonPProviderFactory(module);
    }

    public static EmptyMarker provideCommonP(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideLiveInitParams());
    }
}
