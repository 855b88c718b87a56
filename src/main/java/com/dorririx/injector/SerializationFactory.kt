/*
 * Wraps a builder lambda as the ComponentCreator for serializer dependencies, returning that same
 * block from componentFactory.
 */
package com.dorririx.injector

import com.dorririx.lib_serialization.SerializerDependencies
import di.ComponentCreator
import di.Provider

internal class SerializationFactory(
    private val block: (Provider<SerializerDependencies>) -> SerializerDependencies
) : ComponentCreator<SerializerDependencies>() {
    override val componentFactory: (Provider<SerializerDependencies>) -> SerializerDependencies
        get() = block
}
