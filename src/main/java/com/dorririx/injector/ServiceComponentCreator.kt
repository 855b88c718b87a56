/*
 * Adapts a lambda that builds AppDependencies from a provider into the componentFactory used by
 * the ComponentCreator base.
 */
package com.dorririx.injector

import com.dorririx.injector.di.AppDependencies
import di.ComponentCreator
import di.Provider

class ServiceComponentCreator(
    private val block: (Provider<AppDependencies>) -> AppDependencies,
) : ComponentCreator<AppDependencies>() {

    override val componentFactory: (Provider<AppDependencies>) -> AppDependencies
        get() = block
}
