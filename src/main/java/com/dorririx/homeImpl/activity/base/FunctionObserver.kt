/*
 * Wraps a single-argument function as a LiveData Observer; because it also implements
 * FunctionAdapter, two wrappers of the same function compare equal and hash alike.
 */
package com.dorririx.homeImpl.activity.base

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Exposes a function as an [Observer]; equality and hash follow the wrapped function.
 */
internal class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?> , FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return when {
            // Both interfaces are required, so a plain Observer or an unrelated FunctionAdapter is
            // never equal.
            other !is Observer<*> || other !is FunctionAdapter -> false
            else -> getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        }
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
