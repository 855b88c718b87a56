/*
 * Suspends while collecting sharedViewModel.refreshSignal and hands every emission to a
 * LoginAttemptCollector built from the same states. It returns only when that collection ends or
 * is cancelled.
 */
package com.shop.cart.ui

import androidx.compose.runtime.MutableState
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.shared.SharedViewModel

suspend fun observeLoginAttempts(
    sharedViewModel: SharedViewModel,
    isUserLoginAttempted: MutableState<Boolean>,
    checkOutViewModel: CheckOutViewModel,
    isCheckoutFlowInitiated: MutableState<Boolean>
) {
    sharedViewModel.refreshSignal.collect(
        LoginAttemptCollector(
            isUserLoginAttempted,
            checkOutViewModel,
            sharedViewModel,
            isCheckoutFlowInitiated
        )
    )
}
