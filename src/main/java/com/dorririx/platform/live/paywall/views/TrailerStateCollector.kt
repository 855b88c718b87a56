package com.dorririx.platform.live.paywall.views

import kotlinx.coroutines.flow.FlowCollector
import ls.TrailerState

internal class TrailerStateCollector (private val binding: LivePaywallDataBinding): FlowCollector<TrailerState> {
    override suspend fun emit(value: TrailerState) {
        // Ended and Closed both dismiss the paywall; Playing only hides the loader.
        when(value) {
            is TrailerState.Playing -> {
                binding.hideLoader()
            }
            is TrailerState.Ended -> {
                binding.showPaywallDismissed()
            }
            is TrailerState.Closed-> {
                binding.showPaywallDismissed()
            }

        }
    }
}
