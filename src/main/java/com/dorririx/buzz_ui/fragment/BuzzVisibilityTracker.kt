/*
 * Reports the first scroll once: when the top visible item is past index 0, it notifies the
 * session manager, may wait 500 ms, sets the debug flag and logs visibility. Each call then hands
 * the loaded items to the video player.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import widgets.WidgetData
import kotlinx.coroutines.delay

internal class BuzzVisibilityTracker(
    private val isDebugEventLogged: MutableState<Boolean>,
    private val listState: LazyListState,
    private val fragment: BuzzFragment,
    private val scrollingEventLogged: MutableState<Boolean>,
    private val list: LazyPagingItems<WidgetData>
) {
    suspend fun run() {
        if (!isDebugEventLogged.value) {
            val item = this.listState.layoutInfo.visibleItemsInfo.firstOrNull()
            // When no item is visible, the index counts as 0, so nothing fires yet.
            if ((item?.index ?: 0) > 0) {
                fragment.getSessionManagerOf.onFirstScroll()
                if (!scrollingEventLogged.value) {
                    delay(500L)
                }
                isDebugEventLogged.value = true
                fragment.getAnalyticsLoggerOf
                    .logVisible(fragment.getSessionManagerOf)
            }
        }

        val items = this.list.itemSnapshotList.items
        fragment.getVideoPlayerOf.updateItems(items)
    }
}
