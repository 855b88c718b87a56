/*
 * Supplies the Ktor HttpClient; PlatformCommonClient reads isCompressionEnabled to decide on gzip.
 */
package com.dorririx.core_networking

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig

interface HttpClientProvider {

    fun createClient(config: (HttpClientConfig<*>) -> Unit) : HttpClient

    val isCompressionEnabled: Boolean

    val isCronetActive : Boolean
}
