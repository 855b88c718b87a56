/*
 * Builds the sticky creation tooltip flow from the like-count flow, so each value reaches
 * collectors only after getLikeCount() seconds.
 */
package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.flow.Flow

public class StickyCreationToolTipFlow(
    private val viewModel: ToolTipViewModelImpl,
) {
    public final operator fun invoke(): Flow<Boolean> {
        val source: Flow<Boolean> = viewModel.getLikeCountFlow()
        var mapped: Flow<Boolean> = StickyCreationToolTipFlowMap(source, viewModel)
        return mapped
    }

}
