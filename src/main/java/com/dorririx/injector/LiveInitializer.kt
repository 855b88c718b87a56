/*
 * Builds CoreLiveFeatureDependencies on every call through LiveCreatorImpl with
 * LiveDependenciesFactory.
 */
package com.dorririx.injector

import com.dorririx.dorririx_core_live.di.CoreLiveFeatureDependencies

object LiveInitializer : () -> CoreLiveFeatureDependencies {
    override fun invoke(): CoreLiveFeatureDependencies {
        return LiveCreatorImpl(LiveDependenciesFactory).create()
    }
}
