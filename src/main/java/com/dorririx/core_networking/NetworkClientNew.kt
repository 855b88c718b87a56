package com.dorririx.core_networking

import app.network.NetworkClientProvider

class NetworkClientNew(
    val httpClientProvider: HttpClientProvider,
    val networkConfigProvider: NetworkClientProvider?,
    val networkLogger: NetworkLogger?,
    private val enableLogging: Boolean
) {

     val isLoggingEnabled : Boolean get() = enableLogging

    /**
     * Built on first access and reused afterwards; the logging flag fixed at construction is
     * passed through.
     */
    val platformCommonClient by lazy {
        PlatformCommonClient(
            httpClientProvider = httpClientProvider,
            networkConfigProvider = networkConfigProvider,
            networkLogger = networkLogger,
            enableLogging = isLoggingEnabled
        )
    }
}
