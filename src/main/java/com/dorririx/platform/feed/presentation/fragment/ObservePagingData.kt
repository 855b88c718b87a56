/*
 * Saves the paging data in the view model, then hands it to the adapter.
 */
package com.dorririx.platform.feed.presentation.fragment

import androidx.paging.PagingData
import com.dorririx.platform.feed.domain.data.models.FeedItem

internal suspend fun FeedFragment.observePagingData(
    data: PagingData<FeedItem>
) {
    feedViewModel.setPagingData(data)
    // The suspending submitData does not return until newer data replaces it or the caller is
    // cancelled.
    feedAdapter.submitData(data)
}
