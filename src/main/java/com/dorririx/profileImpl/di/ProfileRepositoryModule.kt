/*
 * Dagger module that binds DeepLinkParser to ProfileFragmentFactoryImpl. Because it is unscoped,
 * each request creates a new instance.
 */
package com.dorririx.profileImpl.di

import app.navigation.DeepLinkParser
import dagger.Module
import dagger.Provides
import sr.ProfileFragmentFactoryImpl

@Module
class ProfileRepositoryModule {
    @Provides
    fun provideProfileRepository(): DeepLinkParser {
        return ProfileFragmentFactoryImpl()
    }
}
