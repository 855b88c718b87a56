/*
 * Bridges an attribute-list result callback into a suspended coroutine, so the waiting caller
 * resumes with the delivered list.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import kotlinx.coroutines.CancellableContinuation
import agora.support.ResultCallback
import kotlin.coroutines.resume

internal class GetChannelAttributesCallback(
    private val continuation: CancellableContinuation<List<ChannelAttribute>?>,
) : ResultCallback<List<ChannelAttribute>?> {
    override fun onSuccess(data: List<ChannelAttribute>?) {
        continuation.resume(data)
    }

    /**
     * The error code and text are dropped, and the coroutine resumes with null, so
     * getChannelAttributes returns an empty list instead.
     */
    override fun onFailure(errorCode: Int?, errorString: String?) {
        continuation.resume(null)
    }
}
