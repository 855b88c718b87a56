/*
 * Renders CartQuantityUpdate for one cart item inside an engagement tracker, and adds the shared
 * view-model params to the tracker's scope on every composition. A quantity change logs the new
 * quantity and id to that scope at once, then hands the update to onQuantityUpdate from a
 * coroutine. Deleting an item only sets showDialog and logs on the captured engagementScope; no
 * delete callback is called.
 */
package com.shop.common.ui.checkout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.cart.CartQuantityUpdate
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CartItemEngagementContent(private val sharedViewModel: SharedViewModel,private val quantity: Int?,private val cartItemId: Long?,private val engagementScope: EngagementEventScope,private val coroutineScope: CoroutineScope,private val onQuantityUpdate: (Long, Int) -> Unit,private val showDialog: MutableState<Boolean>) {
    // eventScope is the scope of the surrounding engagement tracker, not the captured engagementScope
    @Composable
    operator fun invoke(eventScope: EngagementEventScope) {
        eventScope.addSharedParams(sharedViewModel)
        // A null cartItemId is passed on as 0L, so updates from an item with no id report id 0.
        CartQuantityUpdate(cartQuantity = quantity, cartItemId = cartItemId?:0L, onQuantityUpdate = { id: Long, qty: Int ->
            eventScope.addParam("quantity",qty.toString())
            eventScope.addParam("cart_item_id",id.toString())
            eventScope.triggerEngagementLog()
            // the update is forwarded after a short delay so the engagement log goes out first
            coroutineScope.launch {
                delay(30)
                onQuantityUpdate(id,qty)
            }
        }
        , onCartItemDelete = remember(engagementScope) {
            { _: Long, _: Int ->
                showDialog.value = true
                engagementScope.triggerEngagementLog()
            }
        }
        )
    }
}
