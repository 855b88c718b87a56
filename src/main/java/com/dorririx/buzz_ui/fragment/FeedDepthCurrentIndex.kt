/*
 * Gives the current feed index by reading the list state again on each invoke.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.foundation.lazy.LazyListState

class FeedDepthCurrentIndex(
    private val listState: LazyListState
) : Function0<Int> {
    override fun invoke(): Int = listState.r()
}
