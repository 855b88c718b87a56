/*
 * Wraps a caller-supplied lambda as the componentFactory of a ComponentCreator that yields
 * AppComponentDependencies.
 */
package com.dorririx.injector

import com.dorririx.common.di.AppComponentDependencies
import di.ComponentCreator
import di.Provider

class AppDependenciesCreator(
    private val block: (Provider<AppComponentDependencies>) -> AppComponentDependencies
) : ComponentCreator<AppComponentDependencies>() {
    override val componentFactory: (Provider<AppComponentDependencies>) -> AppComponentDependencies
        get() = block
}
