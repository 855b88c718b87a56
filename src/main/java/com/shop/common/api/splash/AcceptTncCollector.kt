/*
 * Adapts a flow of Result2 values into a boolean callback: each emitted Success calls it with
 * true, and each Error or other result calls it with false, so it can fire more than once.
 */
package com.shop.common.api.splash

import app.state2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class AcceptTncCollector(
    private val callback: (Boolean) -> Unit) : FlowCollector<Result2<Any>> {

    override suspend fun emit(value: Result2<Any>) {
        handleResult(value)
    }

    private suspend fun handleResult(value: Result2<Any>) {
        when (value) {
            is Result2.Success -> {
                callback(true)
            }
            is Result2.Error -> {
                callback(false)
            }
            else -> {
                callback(false)
            }
        }
    }
}
