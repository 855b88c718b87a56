/*
 * Wraps a fragment as a callback that submits paging data to the fragment's adapter.
 */
package com.dorririx.platform.feed.presentation.fragment

import androidx.paging.PagingData
import com.dorririx.platform.feed.domain.data.models.FeedItem

internal class SubmitPagingDataLambda(
    private val fragment: FeedFragment
) : (PagingData<FeedItem>) -> Unit {

    override fun invoke(pagingData: PagingData<FeedItem>) {
        // The lifecycle overload returns at once and collects within the fragment's lifecycle,
        // unlike the suspending overload.
        fragment.feedAdapter.submitData(fragment.lifecycle, pagingData)
    }
}
