/*
 * Passes a CartItemCountData broadcast's item count to the activity's cart badge and ignores other
 * broadcasts.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.core.models.BroadCastData
import com.dorririx.homeImpl.model.CartItemCountData

private fun handleCartItemCount(
    activity: RootActivity,
    data: BroadCastData,
) {
    if (data is CartItemCountData) {
        activity.updateCartBadge(data.itemCount)
    }
}
