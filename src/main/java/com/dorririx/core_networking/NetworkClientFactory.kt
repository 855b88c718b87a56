/*
 * Builds a NetworkClientNew by passing the HTTP client provider, the optional config provider, the
 * optional logger and the logging switch straight to its constructor.
 */
package com.dorririx.core_networking

import app.network.NetworkClientProvider

fun createNetworkClient(
    httpClientProvider: HttpClientProvider,
    networkConfigProvider: NetworkClientProvider?,
    networkLogger: NetworkLogger?,
    enableLogging: Boolean
): NetworkClientNew {
    return NetworkClientNew(
        httpClientProvider,
        networkConfigProvider,
        networkLogger,
        enableLogging
    )
}
