package st

import app.routes.Route
import org.junit.Assert.assertEquals
import org.junit.Test

class DeeplinkParserTest {

    @Test
    fun nativeProductLinkOnAListedHostOpensTheProductPage() {
        val map = parseDeeplink("trackmyorder.clickpost.in/native/products/42?utm_source=push&x=1", null)
        assertEquals(
            mapOf("route" to Route.PdpRoute.route, "productId" to "42", "utm_source" to "push"),
            map
        )
    }

    @Test
    fun hostOffTheListOpensTheWebViewWithoutTheUrl() {
        val map = parseDeeplink("https://xclickpost.in/native/cart", listOf("clickpost.in"))
        assertEquals(mapOf("route" to Route.WebViewRoute.route), map)
    }

    @Test
    fun aTrackingKeyWithoutAValueIsSkipped() {
        val map = parseDeeplink("trackmyorder.clickpost.in/native/cart?utm_medium&utm_source=push", null)
        assertEquals(mapOf("route" to Route.CartRoute.route, "utm_source" to "push"), map)
    }
}
