/*
 * Wraps the supplied lambda, unchanged, as the componentFactory of a ComponentCreator producing
 * GatingDependencies.
 */
package com.dorririx.injector

import com.dorririx.lib_gating_impl.di.GatingDependencies
import di.ComponentCreator
import di.Provider

class GatingComponentCreator(
    private val block: (Provider<GatingDependencies>) -> GatingDependencies
) : ComponentCreator<GatingDependencies>() {
    override val componentFactory: (Provider<GatingDependencies>) -> GatingDependencies
        get() = block
}
