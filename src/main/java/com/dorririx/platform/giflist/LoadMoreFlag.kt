/*
 * Returns the current value of the loadMore state on each call.
 */
package com.dorririx.platform.giflist

import androidx.compose.runtime.State

internal class LoadMoreFlag(
    private val loadMore: State<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean = loadMore.value
}
