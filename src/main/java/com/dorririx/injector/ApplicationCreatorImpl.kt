/*
 * Plugs a caller-supplied factory function into ComponentCreator as its componentFactory for
 * ResourceProviderDependencies; ApplicationInitializer then calls create() on it.
 */
package com.dorririx.injector

import com.dorririx.lib_common.di.ResourceProviderDependencies
import di.ComponentCreator
import di.Provider

class ApplicationCreatorImpl(block: (Provider<ResourceProviderDependencies>) -> ResourceProviderDependencies) :
    ComponentCreator<ResourceProviderDependencies>() {
    override val componentFactory: (Provider<ResourceProviderDependencies>) -> ResourceProviderDependencies = block
}
