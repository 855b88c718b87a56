package com.shop.config

import android.app.Application
import app.config.ConfigPreferences
import app.json2.JsonResponseParser
import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.config.api.viewModel.ConfigViewModel
import com.shop.config.impl.dataSource.ConfigRemoteSourceImpl
import com.shop.config.impl.repository.ConfigRepositoryImpl
import com.shop.localShopClient
import app.state2.Result2
import com.sun.net.httpserver.HttpServer
import config.ConfigProvider
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigViewModelTest {

    private var cookies = emptyList<String>()

    /** The shop config endpoint on a local server. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shoptab/config") { exchange ->
            cookies.forEach { exchange.responseHeaders.add("Set-Cookie", it) }
            val answer = """{"showOnboarding":true,"cartUrl":"https://bag.example/cart",
                "analyticsConfig":{"enable":true,"repeatDelay":60000,"retryDelay":5000,"endpoint":"https://events.example/publish"},
                "whitelistedUrls":"shop.example , bag.example"}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun keepsTheFetchedConfig() {
        val parser = JsonResponseParser(AppSerializer(null))
        val remote = ConfigRemoteSourceImpl(parser, localShopClient(server.address.port))
        val noLocalConfig = object : ConfigPreferences {
            override suspend fun readJsonField(key: String): String? = null
        }
        val prefs = SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_config_test")
        val provider = ConfigProvider(ConfigRepositoryImpl(remote, prefs, noLocalConfig, parser))

        // The view model fetches on creation, on the IO dispatcher.
        ConfigViewModel(provider)
        val deadline = System.currentTimeMillis() + 5000
        // Each field is written by its own background job, in no fixed order: wait for them all.
        while ((provider.getWhitelistedUrls()?.contains("bag.example") != true ||
                provider.getSettings().repeatDelay != 60000L || !provider.getSettings().enable ||
                provider.getBaseUrl() != "https://bag.example/cart") && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertEquals("https://bag.example/cart", provider.getBaseUrl())
        assertEquals(setOf("shop.example", "bag.example"), provider.getWhitelistedUrls()?.toSet())
        assertTrue(provider.getSettings().enable)
        assertEquals(60000L, provider.getSettings().repeatDelay)
    }

    @Test
    fun aResponseWithTwoCookiesStillGivesTheConfig() = runBlocking {
        cookies = listOf("a=1", "b=2")
        val remote = ConfigRemoteSourceImpl(JsonResponseParser(AppSerializer(null)), localShopClient(server.address.port))

        val config = (remote.fetchConfig("guest-7") as Result2.Success).data

        assertEquals("https://bag.example/cart", config?.cartUrl)
    }
}
