package com.inmobi.koral

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import okhttp3.Protocol
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * The SDK's fixed HTTPS hosts (pollservice.example) played by [server] on 127.0.0.1: the JVM's
 * proxy for those hosts, which the client tunnels through, with a certificate for them from a CA
 * the JVM's trust store holds. [close] shuts it and puts the proxy and the trust store back.
 */
internal class PollServiceHost(val server: MockWebServer = MockWebServer()) {
    private val savedSelector = ProxySelector.getDefault()
    private val trustProps = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedProps = trustProps.associateWith { System.getProperty(it) }

    fun start() {
        val root = HeldCertificate.Builder().certificateAuthority(0).build()
        val hostCert = HeldCertificate.Builder()
            .addSubjectAlternativeName("pollservice.example")
            .addSubjectAlternativeName("uat.pollservice.example")
            .signedBy(root)
            .build()
        val trustStore = File.createTempFile("koral-trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").run {
            load(null, null)
            setCertificateEntry("root", root.certificate)
            trustStore.outputStream().use { store(it, "secret".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

        server.useHttps(HandshakeCertificates.Builder().heldCertificate(hostCert, root.certificate).build().sslSocketFactory(), true)
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val direct = savedSelector
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI?): List<Proxy> =
                if (uri?.host.orEmpty().endsWith("pollservice.example")) {
                    listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", server.port)))
                } else direct?.select(uri) ?: listOf(Proxy.NO_PROXY)
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
    }

    fun close() {
        server.shutdown()
        ProxySelector.setDefault(savedSelector)
        savedProps.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }
}
