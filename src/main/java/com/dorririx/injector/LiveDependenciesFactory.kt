/*
 * Stateless singleton mapping a Provider to a new LiveDependencies, used by LiveInitializer as
 * LiveCreatorImpl's factory.
 */
package com.dorririx.injector

import com.dorririx.dorririx_core_live.di.CoreLiveFeatureDependencies
import di.Provider

object LiveDependenciesFactory : (Provider<CoreLiveFeatureDependencies>) -> CoreLiveFeatureDependencies {
    override fun invoke(deps: Provider<CoreLiveFeatureDependencies>): CoreLiveFeatureDependencies =
        LiveDependencies(deps)
}
