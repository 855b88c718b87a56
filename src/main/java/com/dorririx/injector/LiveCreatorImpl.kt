/*
 * Plugs a caller-supplied factory into ComponentCreator as the componentFactory for
 * CoreLiveFeatureDependencies; LiveInitializer supplies LiveDependenciesFactory and calls
 * create().
 */
package com.dorririx.injector

import com.dorririx.dorririx_core_live.di.CoreLiveFeatureDependencies
import di.ComponentCreator
import di.Provider

class LiveCreatorImpl(block: (Provider<CoreLiveFeatureDependencies>) -> CoreLiveFeatureDependencies) :
    ComponentCreator<CoreLiveFeatureDependencies>() {
    override val componentFactory: (Provider<CoreLiveFeatureDependencies>) -> CoreLiveFeatureDependencies =
        block
}
