/*
 * Calls onLoadMore for every emitted value, whether it is true or false.
 */
package com.dorririx.platform.giflist

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onLoadMore.invoke()
    }
}
