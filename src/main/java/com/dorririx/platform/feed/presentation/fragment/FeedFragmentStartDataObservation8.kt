/*
 * Collects poll creatives from PollDataSource and, for each non-null one, lets feedViewModel
 * update it, then submits the data it passes back to feedAdapter.
 */
package com.dorririx.platform.feed.presentation.fragment

import com.dorririx.platform.feed.data.source.PollDataSource
import kotlinx.coroutines.flow.collect

private suspend fun FeedFragment.startDataObservation8() {
    PollDataSource.getPollCreatives().collect { creative ->
        if (creative != null) {
            feedViewModel.updatePollCreative(creative) { items ->
                feedAdapter.submitData(
                    lifecycle,
                    items
                )
            }
        }
    }

}
