/*
 * Adapts a lambda that builds CoreDependencies from a provider into the componentFactory the
 * ComponentCreator base expects.
 */
package com.dorririx.injector

import com.dorririx.core.di.CoreDependencies
import di.ComponentCreator
import di.Provider

class CoreComponentCreator(
    private val block: (Provider<CoreDependencies>) -> CoreDependencies,
) : ComponentCreator<CoreDependencies>() {

    override val componentFactory: (Provider<CoreDependencies>) -> CoreDependencies
        get() = block
}
