/*
 * Returns the same list state it was built with on every call.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.foundation.lazy.LazyListState

internal class ListStateProvider(private val listState: LazyListState) : Function0<LazyListState> {
    override fun invoke() = listState
}
