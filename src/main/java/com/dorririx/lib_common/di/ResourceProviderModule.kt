/*
 * Dagger module that supplies the ResourceProvider as a ResourceProviderImpl built around the
 * injected Application.
 */
package com.dorririx.lib_common.di

import android.app.Application
import dagger.Provides
import resource.ResourceProvider
import resource.ResourceProviderImpl

class ResourceProviderModule {

    @Provides
    fun provideResourceProvider(application: Application): ResourceProvider = ResourceProviderImpl(application)
}
