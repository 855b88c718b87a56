/*
 * On each adapter load-state emission, rebinds the loading LiveData to the owner from
 * states.d().g() and ties the recycler view's visibility to it. When states.a() is a t.c, it also
 * scrolls to startPosition if that item is loading.
 */
package com.dorririx.platform.feed.presentation.fragment

import androidx.paging.t
import common.util.setVisible
import kotlinx.coroutines.flow.collectLatest

internal suspend fun FeedFragment.observeLoadStates() {
    feedAdapter.loadStateFlow.collectLatest { states ->

        // The owner's earlier observer is dropped, so one observer is left per owner.
        binding.loadingLiveData.removeObservers(states.d().g())
        binding.loadingLiveData.observe(
            states.d().g()
        ) { loadingVisible ->
            setVisible(binding.feedRecycleView, loadingVisible)
        }

        if (states.a() is t.c) {
            // startPosition is read once so that the check and the scroll use the same position.
            val itemLoading = startPosition
            if (isItemLoading(itemLoading)) {
                scrollToPosition(itemLoading)
            }
        }
    }
}
