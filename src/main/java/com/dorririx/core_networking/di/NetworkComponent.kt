/*
 * Builds the networking component once, from a NetworkModule fed with the feature dependencies,
 * and caches it in a companion field. Later getOrCreate calls return that cached instance and
 * ignore the dependencies passed in. The component only carries the module's client, readers and
 * HTTP client provider as its NetworkProvider2 members.
 */
package com.dorririx.core_networking.di

import app.network.JsonDataReader
import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew

class NetworkComponent(
    override val networkClient: NetworkClientNew,
    private val localJsonReader: AssetJsonReader,
    override val testDataUtil: JsonDataReader,
    override val httpClientProvider: HttpClientProvider
    ) : NetworkProvider2 {

    companion object {

        private var instance: NetworkComponent? = null

        fun getOrCreate(featureDependencies: NetworkFeatureDependencies) =
            when (val current = instance) {
                null -> {
                    NetworkModule(featureDependencies).let { createdFactory ->
                        instance =
                            NetworkComponent(
                                createdFactory.networkClient,
                                createdFactory.localJsonReader,
                                createdFactory.testDataUtil,
                                createdFactory.httpClientProvider
                            )
                    }
                    // let returns Unit here, so the new instance is read back from the field.
                    instance!!
                }

                else -> current
            }
    }

}
