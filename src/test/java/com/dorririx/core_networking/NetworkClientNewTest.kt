package com.dorririx.core_networking

import android.app.Application
import app.network.NetworkClientProvider
import com.sun.net.httpserver.HttpServer
import io.ktor.client.call.body
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.get
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkClientNewTest {

    @Serializable
    data class Greeting(val text: String)

    @Test
    fun decodesAJsonAnswerWithUnknownFieldsOverOkHttp() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/greet") { exchange ->
            val answer = """{"text":"hello","unknown":1}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        try {
            val client = createNetworkClient(KtorClientProvider(), null, null, false)
            val greeting = runBlocking {
                client.platformCommonClient.httpClient
                    .get("http://127.0.0.1:${server.address.port}/greet").body<Greeting>()
            }
            assertEquals(Greeting("hello"), greeting)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun sendsTheCallersHeadersWhenTheConfigHasNoApplicationHeaders() = runBlocking {
        val requests = mutableListOf<HttpRequestData>()
        val config = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.test", "bff.test", null, null)
        }
        val client = NetworkClientNew(mockServer(requests) { respond("{}") }, config, null, false)

        client.get<String>(listOf("feed"), mapOf("auth" to "t"), null)

        assertEquals("t", requests.single().headers["auth"])
    }

    @Test
    fun keepsTheBffHostForAPathOutsideThePartnerSegment() = runBlocking {
        val requests = mutableListOf<HttpRequestData>()
        val config = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.test", "bff.test", null, null, partnerPathSegment = "partner")
        }
        val client = NetworkClientNew(mockServer(requests) { respond("{}") }, config, null, false)

        client.get<String>(listOf("feed"), null, null)

        assertEquals("bff.test", requests.single().url.host)
    }
}
