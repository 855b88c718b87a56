package com.shop

import app.network.NetworkClientProvider
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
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
    override val isCronetActive = false
}

/** The shop's network client, made as the shop makes it, for the local server on [port]. */
fun localShopClient(port: Int) = NetworkClientNew(localHttpClients, object : NetworkClientProvider {
    override val networkClient = NetworkConfig("127.0.0.1", "127.0.0.1", port, emptyMap())
}, null, false)
