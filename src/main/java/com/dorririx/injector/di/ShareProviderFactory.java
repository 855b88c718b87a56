/*
 * Supplies the ShareProvider returned by AppModule.provideShareIntentProvider, through get() or
 * the static provideShare; the factory keeps only the module, so each call asks it again, and a
 * null result throws instead of being returned.
 */
package com.dorririx.injector.di;

import com.dorririx.homeImpl.share.ShareProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShareProviderFactory implements Factory<ShareProvider> {
    private final AppModule module;

    public ShareProviderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ShareProvider get() {
        return provideShare(module);
    }

    public static ShareProviderFactory create(AppModule module) {
        return new ShareProviderFactory(module);
    }

    public static ShareProvider provideShare(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideShareIntentProvider());
    }
}
