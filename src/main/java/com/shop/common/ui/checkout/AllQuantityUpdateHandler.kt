/*
 * Wraps a quantity-update callback so that each call first forwards the update, then adds the
 * quantity and cart item id to the engagement scope as string parameters and triggers a log.
 */
package com.shop.common.ui.checkout

import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.triggerEngagementLog

internal class AllQuantityUpdateHandler(private val onQuantityUpdate: (Long, Int) -> Unit,private val engagementScope: EngagementEventScope) : (Long, Int) -> Unit {
    override fun invoke(cartItemId: Long, quantity: Int): Unit = run {
        onQuantityUpdate(cartItemId,quantity)
        engagementScope.addParam("quantity",quantity.toString())
        engagementScope.addParam("cart_item_id",cartItemId.toString())
        engagementScope.triggerEngagementLog()
    }
}
