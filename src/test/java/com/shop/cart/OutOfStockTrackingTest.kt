package com.shop.cart

import analytics.core.RecordingEventDao
import com.shop.sharedViewModel
import android.app.Application
import com.shop.cart.ui.OutOfStockTrackingContent
import com.shop.common.api.data.CartItem
import com.shop.common.ui.feed.events.EngagementEventScope
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutOfStockTrackingTest {

    private fun item(cartItemId: Long, variantId: Long, quantity: Int) = CartItem(
        null, null, variantId, null, null, null, null, null, null, null, null, quantity, cartItemId, true
    )

    @Test
    fun removeTrayEngagementReportsTheFirstOutOfStockItem() {
        val sharedViewModel = sharedViewModel(RecordingEventDao())
        val outOfStock = Ref.ObjectRef<List<CartItem>?>()
        val scope = EngagementEventScope()
        val tracking = OutOfStockTrackingContent(sharedViewModel, outOfStock)

        // Nothing goes out while the cart items are unknown.
        tracking.invoke(scope)
        assertFalse(scope.pending.value)

        outOfStock.element = listOf(item(11, 501, 2), item(12, 502, 1))
        tracking.invoke(scope)

        assertTrue(scope.pending.value)
        assertEquals("11", scope.params["cart_item_id"])
        assertEquals("501", scope.params["product_variant_id"])
        assertEquals("2", scope.params["quantity"])
        assertEquals("u-42", scope.params["customer_id"])
    }
}
