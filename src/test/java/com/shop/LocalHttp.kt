package com.shop

import com.dorririx.core_networking.HttpClientProvider
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

/** OkHttp clients for the tests' local servers: the shop sources ask for HTTPS, answered here as plain HTTP. */
val localHttpClients = object : HttpClientProvider {
    override fun createClient(config: (HttpClientConfig<*>) -> Unit): HttpClient = HttpClient(OkHttp) {
        engine {
            addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme("http").build()).build())
            }
        }
        config(this)
    }
    override val isCompressionEnabled = false
    override val isLoggingEnabled = false
}
