/*
 * Maps paywall states from the invite flow to binding calls. LiveCountUpdated, HostsUpdated and
 * Dismissed each make one call. Hidden closes the paywall, hides the loader and emits Loading
 * again, and all other states are ignored.
 */
package com.dorririx.platform.live.paywall.views

import paywall.PaywallState
import kotlinx.coroutines.flow.FlowCollector

internal class PaywallStateCollector(private val binding: LivePaywallDataBinding): FlowCollector<PaywallState> {

    override suspend fun emit(value: PaywallState) {
                when(value) {
                    is PaywallState.LiveCountUpdated -> {
                        binding.updateLiveCount(value.liveCount)
                    }
                    is PaywallState.HostsUpdated -> {
                        binding.updateHosts(value.hosts,value.diffMode)
                    }
                    is PaywallState.Dismissed -> {
                        binding.showPaywallDismissed()
                    }
                    is PaywallState.Hidden -> {
                        binding.hidePaywall()
                        binding.hideLoader()
                        // The !! throws if the controller is null. The re-emitted Loading falls
                        // into the else branch, so it does not loop.
                        binding.liveStoryController!!.getInviteFlow().tryEmit(PaywallState.Loading)
                    }
                    else -> {}
                }
    }

}
