/*
 * Adapts a UseCase into a callable that receives an Outcome result.
 */
package com.dorririx.core.genericHeaderTab

import com.dorririx.common.network.Outcome

internal class ExecuteResultHandler(private val useCase: UseCase<Any>) : (Outcome<Any>) -> Unit {
    override fun invoke(outcome: Outcome<Any>) {
        throw NullPointerException()
    }
}
