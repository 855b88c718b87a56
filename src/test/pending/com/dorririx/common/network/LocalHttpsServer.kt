package com.dorririx.common.network

import analytics.Logger
import app.network.NetworkClientProvider
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core_networking.KtorClientProvider
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import java.io.File
import java.lang.reflect.Proxy
import java.security.KeyStore
import java.security.Security
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * An HTTPS MockWebServer on localhost whose certificate the JVM trusts, and common dependencies
 * whose network client points at it.
 */
object LocalHttpsServer {

    /**
     * One certificate for the whole run, trusted through the JVM's trust store properties, since
     * the OkHttp client is built once and keeps the trust it was built with.
     */
    private val certificate: HeldCertificate by lazy {
        // A Robolectric test run with Conscrypt on installs it JVM-wide; its trust manager does
        // not read the trust store properties below, so the JDK's is used here.
        Security.removeProvider("Conscrypt")
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("localhost", certificate.certificate)
        }
        val file = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "secret".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        certificate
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
        val client = createNetworkClient(KtorClientProvider(), config, null, false)
        val logger = object : Logger {
            override fun log(msg: String) {}
            override fun logException(throwable: Throwable) {}
            override fun flush() {}
            override fun logPrioritized(priority: Int, tag: String, msg: String) {}
        }
        val dependencies = Proxy.newProxyInstance(
            AppComponentDependencies::class.java.classLoader,
            arrayOf(AppComponentDependencies::class.java)
        ) { _, method, _ ->
            when (method.name) {
                "getNetworkClient" -> client
                "getImageLoader" -> logger
                "getTypeInstances", "getSerializerAdapters" -> emptyList<Any>()
                else -> null
            }
        } as AppComponentDependencies
        CommonComponentHolder.dependenciesProvider = { dependencies }
    }
}
