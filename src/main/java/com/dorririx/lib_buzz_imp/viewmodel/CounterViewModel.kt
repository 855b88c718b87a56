/*
 * Keeps an in-memory count in a StateFlow that starts at 0. Refreshing adds one, syncing subtracts
 * one but never goes below zero, and clearing resets it. A separate boolean flow starts false and
 * is handed out mutable for visibility.
 */
package com.dorririx.lib_buzz_imp.viewmodel

import buzz.feed.CartCountController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CounterViewModel : CartCountController {
    private val mutableCount = MutableStateFlow(0)
    /**
     * Observers get this read-only view, so only this class changes the count.
     */
    private val count = mutableCount.asStateFlow()
    private val refreshing = MutableStateFlow(false)
    override fun observeCount(): StateFlow<Int> = count
    override suspend fun refreshCart() {
        mutableCount.update { initial ->
            initial + 1
        }
    }

    override suspend fun clearCart() {
        mutableCount.update { 0 }
    }

    override suspend fun syncCart() {
        // update applies the change atomically, retrying if another writer got in first. For
        // example, 3 becomes 2, and 0 stays 0.
        mutableCount.update { initial ->
            if (initial > 0) {
                initial - 1
            } else {
                initial
            }
        }
    }

    override fun observeVisible(): MutableStateFlow<Boolean> {
        return refreshing
    }
}
