package com.dorririx.core_networking

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.MockRequestHandler
import io.ktor.client.request.HttpRequestData

/** The app's clients over a Ktor mock engine standing in for a server: each request is kept in [requests] and answered by [answer]. */
internal fun mockServer(requests: MutableList<HttpRequestData>, answer: MockRequestHandler): HttpClientProvider = object : HttpClientProvider {
    override fun createClient(config: (HttpClientConfig<*>) -> Unit): HttpClient =
        HttpClient(MockEngine { request -> requests.add(request); answer(request) }) { config(this) }
    override val isCompressionEnabled = false
    override val isCronetActive = false
}
