package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each value after the reaction tooltip delay, which is given in seconds.
 */
internal class ReactionToolTipFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: ToolTipViewModelImpl,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The count is read as seconds for each value as it arrives, so 3 waits 3000 ms; zero or a
        // negative count forwards at once.
        val delayInMillis: Long = viewModel.getViewerCount() * 1000L
        // This suspends the upstream collect, so later values wait behind this one and none are
        // dropped.
        delay(delayInMillis)
        collector.emit(value)
    }

}
