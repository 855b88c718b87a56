/*
 * Maps each of three paywall states to a live state, a source string, the premium type shown for
 * that source, and live visibility; any other state changes nothing.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import kotlinx.coroutines.flow.FlowCollector
import paywall.PaywallState

/**
 * Collects paywall state changes and updates source, premium type and live visibility.
 */
internal class PaywallStateCollector(
    private val binding: LiveStoryContentDataBinding,
) : FlowCollector<PaywallState> {
    override suspend fun emit(value: PaywallState) {
        if (value is PaywallState.Regular) {
            binding.setLiveState(PaywallState.Regular)
            // The regular state's source depends on checkValidPaywall, choosing between the
            // premium and the plain live source strings.
            binding.setSource(if (binding.checkValidPaywall()) "Premium_LIVE" else "live")
            // The premium type is derived by reading the source back through getSourceOf after it
            // has been set.
            binding.showPremiumType(binding.getSourceOf())
            binding.setLiveVisible(false)
        } else if (value is PaywallState.PremiumFreeShow) {
            binding.setLiveState(PaywallState.PremiumFreeShow)
            binding.setSource("premium_free_show")
            binding.showPremiumType(binding.getSourceOf())
            binding.setLiveVisible(true)
        } else if (value is PaywallState.PremiumFreeShowEnded) {
            binding.setLiveState(PaywallState.PremiumFreeShowEnded)
            binding.setSource("premium_free_show_ended")
            binding.showPremiumType(binding.getSourceOf())
            binding.setLiveVisible(true)
        }
    }
}
