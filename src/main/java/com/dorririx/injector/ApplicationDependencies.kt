/*
 * Implements ResourceProviderDependencies around one Android Application, which getApplication
 * returns unchanged; ApplicationDependenciesFactory builds it with the provider it receives.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.lib_common.di.ResourceProviderDependencies
import di.Dependencies
import di.Provider

class ApplicationDependencies(
    private val androidApplication: Application,
    private val dependencies: Provider<out Dependencies>,
): ResourceProviderDependencies {
    override fun getApplication(): Application = androidApplication
}
