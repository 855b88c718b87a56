/*
 * Supplies the ArrayList of ViewHolderProvider entries that AppModule.provideViewHolderProviders
 * returns. The list is passed through as is, so whether callers share one mutable list depends on
 * the module; an empty list passes the null check, while null throws.
 */
package com.dorririx.injector.di;

import com.dorririx.core.ui.ViewHolderProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class ViewHolderProvidersFactory implements Factory<ArrayList<ViewHolderProvider>> {
    private final AppModule module;

    public ViewHolderProvidersFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ArrayList<ViewHolderProvider> get() {
        return provideViewHolderProviders(module);
    }

    public static ViewHolderProvidersFactory create(AppModule module) {
        return new ViewHolderProvidersFactory(module);
    }

    public static ArrayList<ViewHolderProvider> provideViewHolderProviders(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideViewHolderProviders());
    }
}
