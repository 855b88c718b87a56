/*
 * Watches the shared refresh signal and, while a login attempt is pending, re-runs add-to-cart
 * with the shared cart variant ids, then clears the pending flag.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.runtime.MutableState
import com.shop.common.api.shared.SharedViewModel
import com.shop.pdp.impl.viewModel.PdpViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * On each refresh signal, retries add-to-cart if a login was attempted.
 */
class LoginAttemptObserver(
    private val sharedViewModel: SharedViewModel,
    private val isUserLoginAttempted: MutableState<Boolean>,
    private val viewModel: PdpViewModel
) {

    suspend operator fun invoke() {
        // Suspends for as long as the signal flow keeps emitting.
        sharedViewModel.refreshSignal.collect { onLoginAttemptChanged(it) }
    }

    private fun onLoginAttemptChanged(@Suppress("UNUSED_PARAMETER") value: Boolean) {
        if (isUserLoginAttempted.value) {
            viewModel.addToCart(true, sharedViewModel.internalCartVariantIds)
            // Reset after the retry so later refresh signals do not add to cart again.
            isUserLoginAttempted.value = false
        }
    }
}
