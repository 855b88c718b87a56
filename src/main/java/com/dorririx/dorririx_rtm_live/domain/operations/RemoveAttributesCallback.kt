/*
 * Turns the outcome of an attribute removal into a Boolean for the suspended caller.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import kotlinx.coroutines.CancellableContinuation
import agora.support.ResultCallback
import kotlin.coroutines.resume

internal class RemoveAttributesCallback(private val continuation: CancellableContinuation<Boolean>) :
    ResultCallback<Boolean?> {
    override fun onSuccess(data: Boolean?) {
        // A null payload and any failure both give false, so only an explicit true reads as
        // success.
        continuation.resume(data ?: false)
    }

    override fun onFailure(errorCode: Int?, errorString: String?) {
        continuation.resume(false)
    }
}
