/*
 * Delivers each non-null paywall config from a flow to the fragment's live overlay view via
 * onPaywallTransaction. Null emissions and an absent overlay are skipped.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import kotlinx.coroutines.flow.FlowCollector

class PaywallTransactionCollector(private val fragment: LivePageFragment) :
    FlowCollector<PaywallPitaraConfigModel?> {
    override suspend fun emit(value: PaywallPitaraConfigModel?) {
        value?.let {
            fragment.getLiveOverlayViewOf()?.onPaywallTransaction(it)
        }

    }
}
