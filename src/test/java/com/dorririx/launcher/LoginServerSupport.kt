package com.dorririx.launcher

import app.network.NetworkClientProvider
import app.config.SyncAppInitConfig
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.user.UrlConfig
import com.dorririx.core_networking.PlatformCommonClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.util.Collections

/**
 * A local stand-in of the login server (HTTPS on localhost). The program is pointed at it by its
 * own setting, UrlConfig's base and BFF urls, and its one network client (the one every
 * NetworkApiCallImpl shares) trusts the server's certificate, as a device trusts the real one.
 * [close] puts the urls and the client's trust back.
 */
internal class LoginServer(private val answer: (path: String, body: String) -> MockResponse) : AutoCloseable {

    /** "path body" of each request, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()
    private val baseUrl = UrlConfig.baseUrl
    private val bffUrl = UrlConfig.bffUrl
    private val common: PlatformCommonClient =
        CommonComponentHolder.dependenciesProvider!!().networkClient.platformCommonClient
    private val clientField = PlatformCommonClient::class.java.getDeclaredField("httpClient\$delegate").apply { isAccessible = true }
    private val appClient = clientField.get(common)

    init {
        deviceFacts()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                val body = request.body.readUtf8()
                requests += "$path $body"
                return answer(path, body)
            }
        }
        server.start()
        // The same plugins as the app's client (PlatformCommonClient builds them), with the trust
        clientField.set(common, lazyOf(PlatformCommonClient(trusting(certificate), null as NetworkClientProvider?, null, false).httpClient))
        UrlConfig.baseUrl = "https://localhost:${server.port}/"
        UrlConfig.bffUrl = "https://localhost:${server.port}/"
    }

    override fun close() {
        UrlConfig.baseUrl = baseUrl
        UrlConfig.bffUrl = bffUrl
        clientField.set(common, appClient)
        server.shutdown()
    }
}

/** A JSON answer of the login server, with the session cookies it sets on a login. */
internal fun loginAnswer(json: String, session: Boolean = false): MockResponse =
    MockResponse().setHeader("Content-Type", "application/json").setBody(json).apply {
        if (session) {
            setHeader("sugar", "s-1")
            setHeader("spice", "p-1")
        }
    }

/** Applies the features of an app-init answer (/v1/app/init) the way the app does. */
internal fun applyInitConfig(json: String) {
    val config = GsonParser.fromJson(json, SyncAppInitConfig::class.java)
    CommonComponentHolder.dependencies.getAppInitApiUtil().applyFeatures(config!!.data!!.features)
}
