/*
 * Adapts a lambda that builds KoralFeatureDependencies from a provider into the componentFactory
 * expected by the generic ComponentCreator base class.
 */
package com.dorririx.injector

import com.inmobi.koral.di.KoralFeatureDependencies
import di.ComponentCreator
import di.Provider

class KoralComponentCreator(
    private val block: (Provider<KoralFeatureDependencies>) -> KoralFeatureDependencies,
) : ComponentCreator<KoralFeatureDependencies>() {

    override val componentFactory: (Provider<KoralFeatureDependencies>) -> KoralFeatureDependencies
        get() = block
}
