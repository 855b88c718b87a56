/*
 * Works like the list callback, but turns the attribute list into a key-to-value map before
 * resuming the suspended caller.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import kotlinx.coroutines.CancellableContinuation
import agora.support.ResultCallback
import kotlin.coroutines.resume

internal class GetChannelAttributesMapCallback(
    private val continuation: CancellableContinuation<Map<String, String>?>,
) : ResultCallback<List<ChannelAttribute>?> {
    override fun onSuccess(data: List<ChannelAttribute>?) {
        // associate keeps the last value for a repeated key, so keys a, a with values 1, 2 give
        // {a=2}. A null list resumes with null.
        continuation.resume(data?.associate { it.key to it.value })
    }

    override fun onFailure(errorCode: Int?, errorString: String?) {
        continuation.resume(null)
    }
}
