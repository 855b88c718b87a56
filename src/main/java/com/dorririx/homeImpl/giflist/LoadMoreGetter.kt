/*
 * Returns the current loadMore state value each time it is called.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.runtime.State

internal class LoadMoreGetter(
    private val loadMore: State<Boolean>
) : () -> Boolean {
    override fun invoke(): Boolean = loadMore.value
}
