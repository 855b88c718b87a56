/*
 * Collects a Boolean flow and runs onLoadMoreChanged for every emission, whether true or false.
 */
package com.dorririx.homeImpl.giflist

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector<T>(
    private val onLoadMoreChanged: () -> Unit
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onLoadMoreChanged()
    }
}
