package com.shop.cart.ui

import androidx.compose.runtime.MutableState
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.shared.SharedViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Acts on a refresh signal only while a login attempt is pending; the emitted value is ignored.
 */
class LoginAttemptCollector(
    private val isUserLoginAttempted: MutableState<Boolean>,
    private val checkOutViewModel: CheckOutViewModel,
    private val sharedViewModel: SharedViewModel,
    private val isCheckoutFlowInitiated: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (isUserLoginAttempted.value) {
            checkOutViewModel.setHasMore(sharedViewModel.hasMore)
            // Cleared here, so later signals do nothing until the next attempt.
            isUserLoginAttempted.value = false
            isCheckoutFlowInitiated.value = true
        }
    }
}
