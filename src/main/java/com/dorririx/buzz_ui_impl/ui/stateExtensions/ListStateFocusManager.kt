/*
 * Turns a lazy list's layout into per-item visible fractions and one focused session.
 * observeScrollFocus runs an effect, keyed on the visible items, that passes each item through
 * FocusTracker and keeps the winning index in state. A second effect, keyed on that index, marks
 * the session focused and reports its id. observeHeaderWidgetVisibility records the first item's
 * fraction separately.
 */
package com.dorririx.buzz_ui_impl.ui.stateExtensions

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.paging.compose.LazyPagingItems
import com.dorririx.common.extentions.safeGet
import app.playback.PlaybackSession

@Composable
fun observeHeaderWidgetVisibility(listState: LazyListState, headerData: PlaybackSession) {
    val layoutInfo by remember { derivedStateOf { listState.layoutInfo } }
    val viewportHeight = layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset

    if (layoutInfo.visibleItemsInfo.isNotEmpty()) {
        val firstVisibleItem = layoutInfo.visibleItemsInfo.first()
        // Only list index 0 counts as the header, so once it leaves the visible items its fraction
        // becomes 0.
        val headerVolume = if (firstVisibleItem.index == 0) {
            firstVisibleItem.computeVisibleFraction(viewportHeight, headerData)
        } else {
            0f
        }
        // This assignment matters for the 0f branch: computeVisibleFraction already stores its own
        // result, but nothing else resets a header that has scrolled away.
        headerData.visibleArea = headerVolume
    }
}

@Composable
fun LazyListState.observeScrollFocus(
    lazyPagingItems: LazyPagingItems<PlaybackSession>,
    focusProvider: FocusTracker,
    focusIdProvider: (list: List<PlaybackSession>, id: String?) -> Unit
) {
    val layoutInfo by remember { derivedStateOf { this@observeScrollFocus.layoutInfo } }
    val viewportHeight = layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset
    val focusIndex = remember { mutableStateOf<Int?>(null) }
    val list = lazyPagingItems.itemSnapshotList.items
    val onFocusIndexChange = remember {
        { index: Int? ->
            focusIndex.value = index
        }
    }

    updateFocusIndex(layoutInfo, viewportHeight, focusProvider, list, onFocusIndexChange)

    observeFocusIndex(focusIndex.value, lazyPagingItems.itemSnapshotList.items, focusIdProvider)
}

@Composable
private fun updateFocusIndex(
    layoutInfo: LazyListLayoutInfo,
    viewportHeight: Int,
    focusProvider: FocusTracker,
    list: List<PlaybackSession>,
    onFocusIndexChange: (Int?) -> Unit
) {
    val focusIndex = remember { mutableStateOf<Int?>(null) }
    val focusArea = remember { mutableStateOf(0f) }
    // Reruns only when the visible item info changes, and recomputes focus from scratch each time;
    // the index and area are reset first so a stale winner never carries over.
    LaunchedEffect(layoutInfo.visibleItemsInfo) {
        focusIndex.value = null
        focusArea.value = 0f
        layoutInfo.visibleItemsInfo.forEach { info ->
            if (list.size > info.index) {
                focusProvider.updateFocusState(
                    index = info.index,
                    focusedVisibleArea = focusArea.value,
                    currentVisibleArea = info.computeVisibleFraction(viewportHeight, list[info.index]),
                    list = list,
                    focusedIndex = focusIndex.value
                ) { index, area ->
                    focusIndex.value = index
                    focusArea.value = area
                }
            }
        }

        // Reported once, after every visible item has been compared, so the outer state receives
        // the focusable item with the largest fraction.
        onFocusIndexChange(focusIndex.value)
    }
}

@Composable
private fun observeFocusIndex(
    focusIndex: Int?,
    list: List<PlaybackSession>,
    focusIdProvider: (list: List<PlaybackSession>, id: String?) -> Unit
) {
    val latestFocusIndex by rememberUpdatedState(focusIndex)
    // Keyed on the index, so the same index winning again does not set focus again or call
    // focusIdProvider again.
    LaunchedEffect(latestFocusIndex) {
        latestFocusIndex
            ?.let { focusIndex ->
                list.safeGet(focusIndex)?.let {
                    it.hasFocus = true
                    focusIdProvider(list, it.sessionId)
                }
            }
    }
}

// Stores the fraction of the item that lies inside the viewport on widgetData and returns it.
fun LazyListItemInfo.computeVisibleFraction(
    viewportHeight: Int,
    widgetData: PlaybackSession
): Float {
    // A zero-size item would cause a division by zero below, so it counts as invisible.
    if (size == 0) return 0f
    val visibleItemSize = when {
        // Clipped at the top: an offset of -30 and a size of 100 leave 70 visible, a fraction of
        // 0.7.
        offset < 0 -> offset + size
        // Clipped at the bottom: an offset of 950, a size of 100 and a viewport of 1000 leave 50
        // visible, a fraction of 0.5.
        offset + size > viewportHeight -> viewportHeight - offset
        else -> size
    }

    widgetData.visibleArea = visibleItemSize.toFloat() / size
    return widgetData.visibleArea
}
