package com.dorririx.platform.live.page.presentation.liveviews.databinding

import kotlinx.coroutines.flow.FlowCollector
import trailer.TrailerState

/**
 * Collects trailer state changes and updates the live widget and loading indicator.
 */
internal class TrailerStateCollector(
    private val binding: LiveStoryContentDataBinding,
) : FlowCollector<TrailerState> {
    override suspend fun emit(value: TrailerState) {
        // Hidden only hides the widget and leaves the loading indicator as it was. Other states
        // are ignored.
        if (value is TrailerState.Hidden) binding.hideLiveWidget()
        else if (value is TrailerState.Loading) binding.setLoadingVisible(true)
        else if (value is TrailerState.Ready) binding.setLoadingVisible(false)
    }
}
