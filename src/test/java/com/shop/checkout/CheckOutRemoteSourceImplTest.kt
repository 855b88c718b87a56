package com.shop.checkout

import android.app.Application
import app.api.parsing.ErrorResponseDeserializer
import app.api.parsing.ResponseDeserializer
import app.state2.Result2
import com.dorririx.lib_serialization.AppSerializer
import com.shop.checkout.dataSource.CheckOutRemoteSourceImpl
import com.shop.common.api.data.PlaceOrderRequest
import com.shop.localShopClient
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckOutRemoteSourceImplTest {

    private val requests = mutableListOf<String>()

    /** Orders are taken; pin code 999999 is not served, as the shop's error body says. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shop") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val uri = exchange.requestURI
            requests += "${exchange.requestMethod} ${uri.path}?${uri.query} | ${exchange.requestHeaders.getFirst("Authorization")} | $body"
            val answer = when {
                exchange.requestURI.path == "/shop/orders" -> """{"orderId":1001,"totalAmount":"INR 300"}"""
                exchange.requestURI.path.endsWith("999999") -> """{"status":"Pincode not serviceable"}"""
                else -> """{"pincode":"560001","city":"Bengaluru"}"""
            }.toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    private val source = run {
        val serializer = AppSerializer(null)
        CheckOutRemoteSourceImpl(ResponseDeserializer(serializer), ErrorResponseDeserializer(serializer),
            localShopClient(server.address.port))
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun placesABuyNowOrderWithTheTokenAndReadsTheOrder() {
        val result = runBlocking {
            source.placeOrder(PlaceOrderRequest(false, null, 77L, "COD"), isBuyNowFlow = true, externalJwtToken = "jwt-1")
        }

        assertEquals(1001L, (result as Result2.Success).data.orderId)
        assertEquals(
            listOf("""POST /shop/orders?cartType=buynow | jwt-1 | {"saveAddress":false,"newAddress":null,"addressId":77,"paymentMode":"COD"}"""),
            requests
        )
    }

    @Test
    fun anErrorStatusFromThePinCodeCheckIsTheErrorMessage() {
        val result = runBlocking { source.validatePinCode(null, "999999", 4L, "COD", listOf(9L, 10L)) }

        assertEquals("Pincode not serviceable", (result as Result2.Error).exception!!.message)
        assertEquals(listOf("GET /shop/pincode/999999?storeId=4&paymentMode=COD&productIds=9,10 |  | "), requests)
    }
}
