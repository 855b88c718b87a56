package com.dorririx.common.network

import analytics.SilentLogger
import app.network.NetworkClientProvider
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * An HTTPS MockWebServer on localhost, and common dependencies whose network client points at it
 * and trusts its certificate.
 */
object LocalHttpsServer {

    private val certificate: HeldCertificate by lazy {
        HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    }

    /**
     * The app's client as KtorClientProvider builds it (Ktor over OkHttp) but trusting the local
     * server's certificate; Ktor's shared OkHttp prototype keeps the trust of whichever test
     * built it first, so the trust is given to this client itself.
     */
    private val clientProvider = object : HttpClientProvider {
        override fun createClient(config: (HttpClientConfig<*>) -> Unit): HttpClient {
            val trust = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
            return HttpClient(OkHttp) {
                config(this)
                engine {
                    preconfigured = OkHttpClient.Builder()
                        .sslSocketFactory(trust.sslSocketFactory(), trust.trustManager)
                        .build()
                }
            }
        }

        override val isCompressionEnabled: Boolean = true

        override val isCronetActive: Boolean = false
    }

    fun start(): MockWebServer {
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.start()
        return server
    }

    private var port = 0
    private var headers = emptyMap<String, String>()

    /**
     * The client built here is cached by its users for the process, so its config reads the
     * port and headers of the current test.
     */
    fun provideDependencies(port: Int, headers: Map<String, String>) {
        this.port = port
        this.headers = headers
        val config = object : NetworkClientProvider {
            override val networkClient
                get() = NetworkConfig("localhost", "localhost", LocalHttpsServer.port, LocalHttpsServer.headers)
        }
        val client = createNetworkClient(clientProvider, config, null, false)
        val logger = SilentLogger()
        val dependencies = Proxy.newProxyInstance(
            AppComponentDependencies::class.java.classLoader,
            arrayOf(AppComponentDependencies::class.java)
        ) { _, method, _ ->
            when (method.name) {
                "getNetworkClient" -> client
                "getLogger" -> logger
                "getTypeInstances", "getSerializerAdapters" -> emptyList<Any>()
                else -> null
            }
        } as AppComponentDependencies
        CommonComponentHolder.dependenciesProvider = { dependencies }
    }
}
