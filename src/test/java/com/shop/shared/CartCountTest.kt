package com.shop.shared

import analytics.core.RecordingEventDao
import android.app.Application
import app.api.parsing.TestResponseDeserializer
import app.network.NetworkClientProvider
import app.state2.Result2
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_serialization.AppSerializer
import com.shop.common.impl.shared.SharedRemoteDataSourceImpl
import com.shop.common.impl.shared.SharedRepositoryDelegate
import com.shop.common.impl.shared.SharedRepositoryImpl
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.localHttpClients
import com.shop.localShopClient
import com.shop.sharedViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.toList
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
class CartCountTest {

    private var request: String? = null

    /** The shop's cart-count endpoint on a local server. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shop/carts/cartCount") { exchange ->
            request = "${exchange.requestURI.query} ${exchange.requestHeaders.getFirst("Authorization")}"
            val answer = """{"cartCount":3}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun theCartCountIsFetchedWithTheSessionsToken() = runBlocking {
        val remote = SharedRemoteDataSourceImpl(
            TestResponseDeserializer(AppSerializer(null)),
            localShopClient(server.address.port)
        )
        val store = SharedRepositoryImpl(SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_session_test"), remote)
        val session = SharedRepositoryDelegate(store)
        // The preferences load and save in the background.
        val deadline = System.currentTimeMillis() + 5000
        while (store.getExternalJweTokens() != "jwe-1" && System.currentTimeMillis() < deadline) {
            session.accessToken = "jwe-1"
            Thread.sleep(20)
        }
        assertEquals("jwe-1", session.accessToken)

        val results = session.loadGlance("guest-7").toList()

        assertTrue(results[0] is Result2.Loading)
        assertEquals(3, (results[1] as Result2.Success).data.count)
        assertEquals("guestUserId=guest-7 jwe-1", request)
    }

    @Test
    fun aShopLinksMediumLeavesTheSignedInUsersIdWhereTheShopReadsIt() {
        val prefs = SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_user_test")
        val remote = SharedRemoteDataSourceImpl(TestResponseDeserializer(AppSerializer(null)), localShopClient(server.address.port))
        val shared = sharedViewModel(RecordingEventDao(), SharedRepositoryDelegate(SharedRepositoryImpl(prefs, remote)))

        shared.init("u-7", "gp-1", "glance-1", "key-1", "imp-1", "device-1")
        shared.handleDeeplinkParams(mapOf("utm_medium" to "sms"))

        // Checkout, home and recommendations read the user's id from "user_id".
        assertEquals("u-7", prefs.getString("user_id", null))
        assertEquals("u-7", shared.customerId)
        assertEquals("sms", shared.customerSegment)
    }

    @Test
    fun aCountWithoutGuestIdOrConfigHeadersStillSendsTheToken() = runBlocking {
        val client = NetworkClientNew(localHttpClients, object : NetworkClientProvider {
            override val networkClient = NetworkConfig("127.0.0.1", "127.0.0.1", server.address.port, null)
        }, null, false)
        val remote = SharedRemoteDataSourceImpl(TestResponseDeserializer(AppSerializer(null)), client)

        assertEquals(3, (remote.fetchCartData(null, "jwe-1") as Result2.Success).data.count)
        assertEquals("null jwe-1", request)
    }
}
