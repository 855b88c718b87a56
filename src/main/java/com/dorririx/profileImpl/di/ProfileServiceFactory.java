/*
 * Adapts ProfileRepositoryModule to a Dagger Factory of DeepLinkParser. get delegates to the
 * static provideProfileService, which asks the module for a new value on every call and keeps no
 * cache of its own.
 */
package com.dorririx.profileImpl.di;

import dagger.internal.Preconditions;

import app.navigation.DeepLinkParser;

public final class ProfileServiceFactory implements dagger.internal.Factory<DeepLinkParser> {
    private final ProfileRepositoryModule module;

    public ProfileServiceFactory(ProfileRepositoryModule module) {
        this.module = module;
    }

    @Override
    public DeepLinkParser get() {
        return provideProfileService(module);
    }

    public static ProfileServiceFactory create(ProfileRepositoryModule module) {
        return new ProfileServiceFactory(module);
    }

    public static DeepLinkParser provideProfileService(ProfileRepositoryModule module) {
        // Throws NullPointerException when the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideProfileRepository());
    }
}
