package com.dorririx.injector.network

import com.dorririx.common.network.NetworkRequestListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkLoggerBridgeTest {

    @Test
    fun anExchangeReachesTheListenerWithItsDecodedUrlLatencyAndMissingStatusAsMinusOne() {
        val seen = mutableListOf<List<Any?>>()
        val listener = object : NetworkRequestListener {
            override fun onRequestComplete(url: String, method: String, latency: Long, protocol: String?, status: Int?, quickClientEnabled: Boolean) {
                seen += listOf(url, method, latency, protocol, status, quickClientEnabled)
            }
        }

        NetworkLoggerBridge(listener).logExchange(
            scheme = "https", host = "api.example.com", segments = listOf("v1", "feed items"),
            queryParams = mapOf("q" to "a b"), method = "GET", requestHeaders = emptyMap(),
            requestBody = null, requestTime = 1000L, responseHeaders = emptyMap(), responseBody = "{}",
            responseTime = 1200L, protocol = "h2", statusCode = null, quickClientEnabled = true
        )

        assertEquals(listOf(listOf("https://api.example.com/v1/feed items?q=a b", "GET", 200L, "h2", -1, true)), seen)
    }
}
