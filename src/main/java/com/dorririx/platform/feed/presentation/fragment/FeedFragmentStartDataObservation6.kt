/*
 * Collects follow states from FollowDataSource, skips null emissions, and passes each one to
 * feedViewModel, whose callback result is submitted to feedAdapter under the fragment's lifecycle.
 */
package com.dorririx.platform.feed.presentation.fragment

import com.dorririx.platform.feed.data.source.FollowDataSource
import kotlinx.coroutines.flow.collect

private suspend fun FeedFragment.startDataObservation6() {
    FollowDataSource.getFollowStates().collect { followStates ->
        followStates?.let { check ->
            feedViewModel.updateFollowStates(check) { pagingState ->
                feedAdapter.submitData(
                    lifecycle,
                    pagingState
                )
            }
        }
    }
}
