/*
 * Function object for a Ktor HttpClient config block that installs content negotiation, which
 * MockHttpClientProviderContentNegotiation sets up for JSON.
 */
package com.dorririx.core_networking.testHelper

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

internal object MockHttpClientProviderHttpClientConfig :
    (HttpClientConfig<*>) -> Unit {
    override fun invoke(httpClient: HttpClientConfig<*>) {
        httpClient.install(ContentNegotiation, MockHttpClientProviderContentNegotiation)
    }
}
