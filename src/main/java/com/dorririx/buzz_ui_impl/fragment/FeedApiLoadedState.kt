/*
 * Builds a fresh mutable flag that is true when the paged list's item count, passed through
 * unboxOrDefault, is above zero.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.compose.LazyPagingItems
import app.playback.PlaybackSession
import com.dorririx.composableRepository.unboxOrDefault

internal class FeedApiLoadedState(
    private val list: LazyPagingItems<PlaybackSession>
) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(
        list.itemCount.unboxOrDefault() > 0
    )
}
