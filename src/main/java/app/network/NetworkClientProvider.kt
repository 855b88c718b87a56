/*
 * Exposes a NetworkConfig as the network client.
 */
package app.network

import com.dorririx.core_networking.NetworkConfig

interface NetworkClientProvider {
    val networkClient: NetworkConfig
}
