/*
 * Adapts a Kotlin function into a LiveData Observer, so every changed value is passed straight to
 * that function.
 */
package com.dorririx.platform.live.page.presentation.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter  {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: Any?) {
        function.invoke(value )
    }

    /**
     * Two observers are equal when both expose the same function delegate, and hashCode follows
     * that delegate, so wrapping one lambda twice yields matching observers.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
