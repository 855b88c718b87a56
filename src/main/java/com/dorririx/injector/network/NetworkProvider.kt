/*
 * Exposes one shared NetworkClientProvider, created lazily inside the companion object and
 * returned by getConfig.
 */
package com.dorririx.injector.network

import app.network.NetworkClientProvider
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.UrlConfig
import com.dorririx.core_networking.NetworkConfig

class NetworkProvider {
    companion object{
        private val networkConfigProvider: NetworkClientProvider by lazy {
            object : NetworkClientProvider {
                /**
                 * A custom getter, so every read builds a new NetworkConfig from the current base
                 * and BFF hosts and freshly built API headers.
                 */
                override val networkClient: NetworkConfig get() {
                    val urlHost = UrlConfig.getBaseUrlHost()
                    val bffUrlHost = UrlConfig.getBffUrlHost()
                    return NetworkConfig(urlHost,
                        bffUrlHost, null, ApiHeaders.buildHeaders())
                }
            }
        }
        fun getConfig():NetworkClientProvider{
            return networkConfigProvider
        }
    }
}
