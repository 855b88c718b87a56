package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each value after the sticky creation tooltip delay, which is given in seconds.
 */
internal class StickyCreationToolTipFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: ToolTipViewModelImpl,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The like count is read as seconds for each value, so 2 waits 2000 ms; zero or a negative
        // count forwards at once.
        val delayInMillis: Long = viewModel.getLikeCount() * 1000L
        delay(delayInMillis)
        collector.emit(value)
    }

}
