/*
 * A singleton function object that, on each invoke, creates serializer dependencies through a new
 * SerializationFactory whose block forwards the Provider to SerializerDependenciesImpl.
 */
package com.dorririx.injector

import com.dorririx.lib_serialization.SerializerDependencies
import di.Provider

internal object SerializationProvider : () -> SerializerDependencies {
    override fun invoke(): SerializerDependencies {
        return SerializationFactory { deps: Provider<SerializerDependencies> ->
            SerializerDependenciesImpl(
                deps = deps
            )
        }.create()
    }
}
