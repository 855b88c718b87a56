/*
 * Reacts to live-status network results: every Success, Error and Loading value is first handed to
 * onResultReceived, and Success values then drive trailer and view updates by status type. A live
 * state flushes the trailer and passes the host ids on, while not-started and unavailable statuses
 * both show the placeholder.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.live.page.data.dataclass.LiveState
import com.dorririx.platform.live.page.data.dataclass.LiveStatus
import com.dorririx.platform.live.page.data.dataclass.LiveStatusNotStarted
import com.dorririx.platform.live.page.data.dataclass.LiveStatusUnavailable
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects live-state results and updates the binding accordingly.
 */
internal class LiveStateCollector(
    private val binding: LiveStoryContentDataBinding,
) : FlowCollector<NetworkResult<out LiveStatus>> {
    override suspend fun emit(value: NetworkResult<out LiveStatus>) {
        if (value is NetworkResult.Success) {
            binding.onResultReceived(value)
            // Called for every successful status, whatever its type, before the branches below.
            binding.markTrailerPendingStatic(value.data)

            if (value.data is LiveState) {
                binding.flushTrailer()
                // Null hosts yield a null id list, passed on unchanged.
                val uids = (value.data as LiveState).hosts?.map { it.uuid }
                binding.updateUids(uids)
            } else if (value.data is LiveStatusNotStarted) {
                binding.showPlaceholder()
            } else if (value.data is LiveStatusUnavailable) {
                binding.showPlaceholder()
            }
        } else if (value is NetworkResult.Error) {
            binding.onResultReceived(value)
        } else if (value is NetworkResult.Loading) {
            binding.onResultReceived(value)
        }
    }
}
