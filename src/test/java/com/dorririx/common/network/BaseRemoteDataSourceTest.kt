package com.dorririx.common.network

import android.app.Application
import com.dorririx.core_networking.KtorNetworkError
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BaseRemoteDataSourceTest {

    data class Greeting(val text: String?)

    @Test
    fun getsFromTheConfiguredHostWithMergedHeadersAndParsesTheAnswer() {
        val server = LocalHttpsServer.start()
        try {
            LocalHttpsServer.provideDependencies(server.port, mapOf("app" to "1", "lang" to "en"))
            server.enqueue(MockResponse().setBody("""{"text":"hello"}"""))

            val greeting = runBlocking {
                BaseRemoteDataSource.asyncGET("v1/greet", Greeting::class, mapOf("q" to "a"), mapOf("lang" to "hi"))
            }

            assertEquals("hello", greeting.text)
            val request = server.takeRequest()
            assertEquals("/v1/greet?q=a", request.path)
            assertEquals("1", request.getHeader("app"))
            assertEquals("hi", request.getHeader("lang"))
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aFailedConnectionIsThrownAsKtorNetworkError() {
        val server = LocalHttpsServer.start()
        val port = server.port
        server.shutdown()
        LocalHttpsServer.provideDependencies(port, emptyMap())

        val thrown = runCatching {
            runBlocking { BaseRemoteDataSource.asyncGET("v1/greet", Greeting::class) }
        }.exceptionOrNull()

        assertTrue(thrown is KtorNetworkError)
    }
}
