/*
 * Holds the serializer component through a ComponentHolder whose factory turns
 * SerializerDependencies into the shared SerializerInstance; setDependencies registers the lambda
 * that supplies those dependencies, and both getters return the same component.
 */
package com.dorririx.lib_serialization

import di.ComponentHolder

object SerializerComponentHolder {
    private val resourceProviderDelegate = ComponentHolder<SerializerProvider ,SerializerDependencies , SerializerInstance> { dependencies -> SerializerInstance.create(dependencies) }
    fun getSerializerProvider(): SerializerProvider = getResourceProvider()
    fun getResourceProvider() = resourceProviderDelegate.component

    fun setDependencies(dependencies : () -> SerializerDependencies) {
        resourceProviderDelegate.dependencyProvider = dependencies
    }
}
