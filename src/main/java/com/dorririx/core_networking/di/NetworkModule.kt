/*
 * Wires the networking objects from the feature dependencies. The asset reader, the JSON data
 * reader over it and the network client are each built lazily, once per module.
 */
package com.dorririx.core_networking.di

import app.network.JsonDataReader
import app.network.JsonDataReaderImpl
import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.KtorClientProvider
import com.dorririx.core_networking.createNetworkClient
import com.dorririx.core_networking.NetworkClientNew

internal class NetworkModule(
    private val dependencies: NetworkFeatureDependencies
) : NetworkProvider2 {

    // A new provider is created on every access
    override val httpClientProvider: HttpClientProvider get() = KtorClientProvider()
    val localJsonReader: AssetJsonReader by lazy {
        AssetJsonReader().apply { context = dependencies.application } }
    override val testDataUtil: JsonDataReader by lazy { JsonDataReaderImpl(localJsonReader) }

    override val networkClient: NetworkClientNew by lazy {
        // Takes a fresh KtorClientProvider from the getter above, only once because this runs
        // inside lazy.
        createNetworkClient(httpClientProvider, dependencies.config, dependencies.networkConfig,dependencies.isCronetEnabled)
    }

}
