/*
 * Gives the serialization library the serializer module providers to register: one for analytics
 * and one for vibe.
 */
package com.dorririx.injector

import com.dorririx.injector.analytics.AnalyticsSerializersModule
import com.dorririx.injector.vibe.serializersmodule.VibeSerializerModule
import com.dorririx.lib_serialization.SerializerDependencies
import com.dorririx.lib_serialization.SerializerModuleProvider
import di.Dependencies
import di.Provider

internal class SerializerDependenciesImpl(
    private val deps: Provider<out Dependencies>,
) : SerializerDependencies {

    /**
     * Built on the first getModuleProviders call and then returned as the same list; the analytics
     * module comes first, then the vibe module.
     */
    private val serializersModuleProviders: List<SerializerModuleProvider> by lazy{
        listOf(
            AnalyticsSerializersModule(),
            VibeSerializerModule()
        )
    }

    override fun getModuleProviders(): List<SerializerModuleProvider> = serializersModuleProviders
}
