package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.live.page.data.dataclass.LiveStatus
import trailer.TrailerState

/**
 * Combines the live result with the trailer state: true when there is a result and the
 * trailer is not hidden.
 */
internal class LiveStreamingVisibilityFilter(
    private val binding: LiveStoryContentDataBinding,
) {
    /**
     * Returns true only when the result is non-empty and the trailer state is anything other than
     * Hidden.
     */
    suspend operator fun invoke(result: NetworkResult<out LiveStatus>, trailerState: TrailerState): Boolean {
        val isNotTrailerPlaying = trailerState is TrailerState.Hidden
        return binding.hasNonEmptyResult(result) && !isNotTrailerPlaying
    }
}
