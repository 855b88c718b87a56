/*
 * Caches the pager's flow in the given scope and hides sessions whose sessionId has been marked
 * removed. list combines the cached pages with the removed-id set, so each markWidgetRemoved call
 * re-emits filtered PagingData without reloading any pages.
 */
package com.dorririx.buzz_ui_impl.viewModel

import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import com.dorririx.buzz_ui_impl.paging.FeedPagerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import app.playback.PlaybackSession

internal class PaginationViewModel(
    wishlistPaginationProvider: FeedPagerProvider,
    private val coroutineScope: CoroutineScope,
) {

    private val pagedData: Flow<PagingData<PlaybackSession>> =
        wishlistPaginationProvider.feedPager()
            .flow
            .cachedIn(coroutineScope)

    private val removedWidgetIds = MutableStateFlow<Set<String>>(emptySet())

    val list: Flow<PagingData<PlaybackSession>> =
        combine(pagedData, removedWidgetIds) { data, removed ->
            data.filter { item -> item.sessionId !in removed }
        }

    fun markWidgetRemoved(widgetId: String) {
        // Adding an id that is already present yields an equal set, so the StateFlow does not emit
        // again.
        removedWidgetIds.update { it + widgetId}
    }

}
