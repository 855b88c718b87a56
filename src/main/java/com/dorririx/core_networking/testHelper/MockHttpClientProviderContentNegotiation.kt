/*
 * Function object that registers the kotlinx JSON serializer with default settings on a Ktor
 * content-negotiation config.
 */
package com.dorririx.core_networking.testHelper

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

internal object MockHttpClientProviderContentNegotiation :
    (ContentNegotiation.Config) -> Unit {
    override fun invoke(contentNegotiation: ContentNegotiation.Config) {
        contentNegotiation.json()
    }
}
