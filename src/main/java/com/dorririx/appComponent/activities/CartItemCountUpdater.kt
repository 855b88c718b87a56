/*
 * Passes the item count of a cart-count broadcast to the activity's cart badge; other broadcast
 * types are ignored.
 */
package com.dorririx.appComponent.activities

import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.data.models.CartItemCountData

internal fun RootActivity.updateCartBadge(data: BroadCastData) {
    when (data) {
        is CartItemCountData -> {
            this.updateCartBadge(data.itemCount)
        }
    }
}
