/*
 * Builds the reaction tooltip flow: each value from the viewer-count flow is re-emitted after a
 * delay of getViewerCount() seconds.
 */
package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.flow.Flow

public class ReactionToolTipFlow(
    private val viewModel: ToolTipViewModelImpl,
) {
    public final operator fun invoke(): Flow<Boolean> {
        val source: Flow<Boolean> = viewModel.getViewerCountFlow()
        var mapped: Flow<Boolean> = ReactionToolTipFlowMap(source, viewModel)
        return mapped
    }

}
