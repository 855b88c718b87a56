/*
 * Passes each non-null like state to the view model, along with a callback that resubmits paging
 * data to the adapter.
 */
package com.dorririx.platform.feed.presentation.fragment

import com.dorririx.platform.feed.data.source.LikeDataSource
import kotlinx.coroutines.flow.collect

internal suspend fun FeedFragment.observeLikeStates() {
    LikeDataSource.getLikeStates().collect {
        // Null like states are skipped.
        if (it != null)
            feedViewModel.notifyViewForLike(it) {
                feedAdapter.submitData(lifecycle, it)
            }
    }
}
