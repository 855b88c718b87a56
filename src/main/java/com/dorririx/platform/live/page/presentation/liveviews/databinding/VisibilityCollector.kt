package com.dorririx.platform.live.page.presentation.liveviews.databinding

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the combined streaming/visibility flag and notifies the binding when it is set.
 */
internal class VisibilityCollector(private val binding: LiveStoryContentDataBinding) : FlowCollector<Boolean> {
    /**
     * Only a true value reaches the binding. A false value is ignored.
     */
    suspend fun onVisibilityChanged(streamEnded: Boolean) {
        if (streamEnded) {
            binding.onStreamEnded()
        }
    }

    override suspend fun emit(value: Boolean) = onVisibilityChanged(value)
}
