/*
 * Builds the Koin modules for the networking layer, each declaring one lazily created singleton.
 * Resolution runs in a chain: NetworkClientNew needs NetworkClientProvider, which needs a
 * CoponaConfig from elsewhere, while OrderParser needs the shared AppSerializer. Optional outside
 * dependencies can replace the HTTP client provider and add a network logger, and the defaults are
 * used when they are absent.
 */
package com.shop.injector.network

import api.ApiConfig
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.KtorClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.core_networking.createNetworkClient
import com.shop.common.api.EngagementScope
import com.shop.injector.NetworkDependencies
import com.shop.injector.CoponaConfig
import com.shop.injector.serialization.AnalyticsSerializersModules
import shop.api.parsers.OrderParser
import app.json.JsonKeyReader
import app.config.ConfigPreferences
import app.network.NetworkClientProvider
import org.koin.core.module.Module
import org.koin.dsl.module
import app.api.parsing.ErrorResponseDeserializer

/**
 * externalComponents is captured by the NetworkClientNew definition; passing null builds the
 * client from defaults only.
 */
internal fun getNetworkModule(externalComponents: NetworkDependencies?): List<Module> = listOf(
    module {
        single<AppSerializer> {
            createAppSerializer()
        }
    },
    module {
        single<NetworkClientProvider> {
            // CoponaConfig must come from another module, or this single fails when first resolved.
            createNetworkConfig(get<CoponaConfig>())
        }
    },
    module {
        single<NetworkClientNew> {
            createNetworkClient(externalComponents, get<NetworkClientProvider>())
        }
    },
    module {
        single<ConfigPreferences> {
            JsonKeyReader()
        }
    },
    module {
        // OrderParser is served by ErrorResponseDeserializer, which reuses the single
        // AppSerializer instance, not a new one.
        single<OrderParser> {
            ErrorResponseDeserializer(get<AppSerializer>())
        }
    }
)

/**
 * Only the analytics serializer modules are registered with this serializer.
 */
private fun createAppSerializer(): AppSerializer = AppSerializer(
    listOf(AnalyticsSerializersModules())
)

private fun createNetworkClient(
    externalComponents: NetworkDependencies?,
    configProvider: NetworkClientProvider
): NetworkClientNew {
    // Fall back to the default client provider when none is supplied from outside
    val httpClientProvider: HttpClientProvider =
        externalComponents?.httpClientProvider ?: KtorClientProvider()
    // These arguments match the library's four-parameter createNetworkClient, not this private
    // two-parameter function, so the call does not recurse; a null logger is passed straight
    // through.
    return createNetworkClient(
        httpClientProvider,
        configProvider,
        externalComponents?.networkLogger,
        true
    )
}

private fun createNetworkConfig(
    sdkConfig: CoponaConfig
) = object : NetworkClientProvider {
    // The getter rebuilds the NetworkConfig on every read, so the host and authorization headers
    // are derived from isStageFlavour each time.
    override val networkClient: NetworkConfig
        get() {
            // The shop has one API host, which serves as both hosts.
            val host = ApiConfig.getHost(sdkConfig.isStageFlavour)
            return NetworkConfig(
                appHost = host,
                bffHost = host,
                port = null,
                applicationHeaders = EngagementScope.authorizationHeaders(sdkConfig.isStageFlavour)
            )
        }
}
