package deeplink

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeeplinkRouterTest {

    @Test
    fun nativeProductAndCartLinksRouteNativeAndOthersRouteWeb() {
        assertEquals("native", resolveRoute("shop.app.example/native/products/42")["route"])
        assertEquals("native", resolveRoute("https://shop.app.example/native/cart")["route"])
        assertEquals("web", resolveRoute("https://shop.app.example/native/orders")["route"])
        assertEquals("web", resolveRoute("https://shop.app.example/shop/products/42")["route"])
    }
}
