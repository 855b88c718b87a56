/*
 * Collecting this flow collects the like-count upstream through
 * StickyCreationToolTipFlowCollector, so each value waits getLikeCount() seconds, with the count
 * read again for each value.
 */
package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StickyCreationToolTipFlowMap(
    private val upstream: Flow<Boolean>,
    private val viewModel: ToolTipViewModelImpl,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val emit: FlowCollector<Boolean> = StickyCreationToolTipFlowCollector(collector, viewModel)
        upstream.collect(emit)
    }

}
