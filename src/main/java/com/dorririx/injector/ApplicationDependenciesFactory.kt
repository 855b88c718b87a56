/*
 * Function object that wraps each Provider it is given, together with the Application captured at
 * construction, into a new ApplicationDependencies, so every call yields a fresh instance.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.lib_common.di.ResourceProviderDependencies
import di.Provider

class ApplicationDependenciesFactory(private val application: Application):(Provider<ResourceProviderDependencies>) -> ResourceProviderDependencies{
    override fun invoke(deps: Provider<ResourceProviderDependencies>): ResourceProviderDependencies = ApplicationDependencies(androidApplication = application, dependencies = deps)
}
