/*
 * Adapts a Kotlin lambda into a LiveData Observer that passes each delivered value straight to
 * that lambda.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

@Suppress("USELESS_CAST")
internal class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash follow only the wrapped lambda, so two wrappers built around the same
     * lambda instance count as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
