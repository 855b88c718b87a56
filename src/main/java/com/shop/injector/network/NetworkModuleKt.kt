/*
 * Builds the Koin definitions for networking: getNetworkModule returns five modules, each
 * declaring one lazily created singleton. The network client resolves the config provider from the
 * graph, and that provider resolves an AppContextProvider, so all three must be loaded together.
 * External components, when given, can override the client settings and interceptors.
 */
package com.shop.injector.network

import android.app.Application
import com.dorririx.core_networking.DefaultClientSettings
import com.dorririx.core_networking.NetworkClientFactory
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.StickerConfig
import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.api.ApiHeaderProvider
import com.shop.injector.AppContextProvider
import com.shop.injector.ExternalComponents
import com.shop.injector.serialization.AnalyticsSerializersModule
import di.NetworkConfigProvider
import kr.HomeCache
import nr.ErrorParser
import org.koin.dsl.module
import rr.ConfigProvider
import tr.MockDataSource
import ur.ErrorParserImpl

private fun provideAppSerializer(): AppSerializer{
    return AppSerializer(listOf(AnalyticsSerializersModule()))
}

private fun provideMockData(application: Application): MockDataSource{
    return MockDataSource(application.applicationContext)
}

private fun provideNetworkClient(externalComponents: ExternalComponents?,networkConfig: NetworkConfigProvider): NetworkClientNew{
    // Default settings are used when externalComponents is null or has no clientSettings.
    val clientSettings = externalComponents?.clientSettings ?: DefaultClientSettings()
    return NetworkClientFactory.create(
        clientSettings,
        networkConfig,
        clientInterceptors =externalComponents?.clientInterceptors,
        addAppVersionInHeader = true
    )
}

private fun provideNetworkConfig(appContextProvider: AppContextProvider): NetworkConfigProvider =
    object : NetworkConfigProvider {
        // Host and common headers are read from the context on every call, not cached here.
        override fun getStickerConfig() = StickerConfig(
            baseUrl = ConfigProvider.getHost(appContextProvider.context),
            appVersion = "",
            upVersion = 0,
            common = ApiHeaderProvider.getCommonHeaders(appContextProvider.context)
        )
    }

fun getNetworkModule(externalComponents: ExternalComponents?) = listOf(module{
    single{
        provideAppSerializer()
    }
},module{
    single {
        // get() resolves AppContextProvider, and resolution fails if the started Koin graph
        // declares none.
        provideNetworkConfig(get())
    }
},
    module{
    single {
        provideNetworkClient(externalComponents, get())

    }
}, module {
    // The definition is bound only as HomeCache, so asking Koin for MockDataSource directly will
    // not resolve.
    single<HomeCache>{
        // get() must find an Application instance in the graph.
        provideMockData(get())
    }
},module {
    single<ErrorParser> {
        ErrorParserImpl(get())
    }
})
