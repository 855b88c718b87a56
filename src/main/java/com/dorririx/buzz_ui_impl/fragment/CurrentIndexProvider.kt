/*
 * Returns the list state's current first visible item index on every call.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.foundation.lazy.LazyListState

internal class CurrentIndexProvider(private val listState: LazyListState) : () -> Int {
    override fun invoke(): Int = listState.firstVisibleItemIndex
}
