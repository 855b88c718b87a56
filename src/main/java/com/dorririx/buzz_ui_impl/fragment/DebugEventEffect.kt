/*
 * Once the list has scrolled past its first item, preloads the next images and sends one
 * performance event; on every run it then hands the currently loaded items to the player
 * controller as its playlist.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import app.playback.PlaybackSession
import kotlinx.coroutines.delay

internal class DebugEventEffect(
    private val isDebugEventLogged: MutableState<Boolean>,
    private val listState: LazyListState,
    private val fragment: BuzzFragment,
    private val scrollingEventLogged: MutableState<Boolean>,
    private val list: LazyPagingItems<PlaybackSession>
) {
    suspend fun run() {
        if (!isDebugEventLogged.value) {
            // A first visible index of 0, or no visible items (which falls back to 0), skips the
            // one-time block.
            if ((listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0) > 0) {
                BuzzFragment.getImagePreloaderOf(fragment).preloadNext()
                if (scrollingEventLogged.value.not()) {
                    // Waits 500 ms only while no scroll event has been logged yet.
                    delay(500)
                }
                // The flag is set before sending, so a throwing send still never repeats the
                // event.
                isDebugEventLogged.value = true
                BuzzFragment.getBuzzAnalyticsOf(fragment)
                    .sendPerfEvent(BuzzFragment.getImagePreloaderOf(fragment))
            }
        }
        BuzzFragment.getPlayerControllerOf(fragment)
            .submitPlaylist(list.itemSnapshotList.items)
    }
}
