/*
 * Turns SerializerDependencies into a SerializerProvider whose AppSerializer is built on first
 * access from the dependencies' module providers.
 */
package com.dorririx.lib_serialization

class SerializerModule(serializerFeatureDependencies : SerializerDependencies) : SerializerProvider{

    private val dependencies : SerializerDependencies = serializerFeatureDependencies

    override val appSerializer by lazy { AppSerializer(dependencies.getModuleProviders()) }
}
