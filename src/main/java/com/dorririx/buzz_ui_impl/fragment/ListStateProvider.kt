/*
 * Hands back the same list state instance each time it is invoked.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.foundation.lazy.LazyListState

internal class ListStateProvider(private val listState: LazyListState) : () -> LazyListState {
    override fun invoke(): LazyListState = listState
}
