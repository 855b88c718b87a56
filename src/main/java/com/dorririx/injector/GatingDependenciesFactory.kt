/*
 * Creates GatingDependencies by passing an anonymous implementation to a GatingComponentCreator
 * and calling create on it.
 */
package com.dorririx.injector

import com.dorririx.lib_gating_api.MutableFeaturesRegistry
import com.dorririx.lib_gating_impl.di.GatingDependencies
import di.Dependencies
import di.Provider

internal object GatingDependenciesFactory : () -> GatingDependencies {
    override fun invoke(): GatingDependencies {
        return GatingComponentCreator { deps ->
            object : GatingDependencies {
                private val dependencies: Provider<out Dependencies> = deps

                // Built once on first use, so every getFeaturesRegistry call on the same object
                // returns that one registry.
                private val mutableFeaturesRegistry: MutableFeaturesRegistry by lazy {
                    MutableFeaturesRegistryProvider()
                }

                override fun getFeaturesRegistry(): MutableFeaturesRegistry = mutableFeaturesRegistry

            }
        }.create()
    }
}
