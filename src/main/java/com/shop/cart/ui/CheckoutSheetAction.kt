/*
 * Handles the checkout click. With nothing selected, it sets the login-attempt flag, runs the
 * login check and logs engagement. Otherwise it opens or closes the bottom sheet.
 * LoginAttemptCollector later reads and clears the flag set here.
 */
package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.actions.Actions
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.triggerEngagementLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CheckoutSheetAction(
    private val viewModel: CartViewModel,
    private val isUserLoginAttempted: MutableState<Boolean>,
    private val actions: Actions,
    private val engagementScope: EngagementEventScope,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.selectedCount == 0) {
            isUserLoginAttempted.value = true
            actions.checkLoginRequired()
            engagementScope.triggerEngagementLog()
        } else {
            // toggleBottomSheet suspends, so it runs in a coroutine launched from coroutineScope
            // instead of inside invoke.
            coroutineScope.launch { toggleBottomSheet(sheetState) }
        }
    }
}
