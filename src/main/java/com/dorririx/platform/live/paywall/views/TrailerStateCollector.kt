/*
 * Maps trailer states from the chat flow to binding calls. Started hides the loader, while
 * Dismissed and Closed both dismiss the paywall. Every other state falls into the empty else
 * branch and is ignored.
 */
package com.dorririx.platform.live.paywall.views

import kotlinx.coroutines.flow.FlowCollector
import trailer.TrailerState

internal class TrailerStateCollector (private val binding: LivePaywallDataBinding): FlowCollector<TrailerState> {
    override suspend fun emit(value: TrailerState) {
        // Dismissed and Closed both dismiss the paywall; Started only hides the loader.
        when(value) {
            is TrailerState.Started -> {
                binding.hideLoader()
            }
            is TrailerState.Dismissed -> {
                binding.showPaywallDismissed()
            }
            is TrailerState.Closed-> {
                binding.showPaywallDismissed()
            }
            else -> {}
        }
    }
}
