/*
 * Turns a callback-style GET response into the result of a suspended coroutine. A successful
 * response string is parsed into the model class and resumes the waiting continuation, and a
 * failure resumes it with an exception.
 */
package com.dorririx.platform.base.data.datasource

import com.dorririx.common.network.NetworkUtils
import com.dorririx.platform.common.data.json.JsonMapper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AsyncGetCallback<T>(
    private val continuation: CancellableContinuation<T>,
    url: String?,
    private val model: Class<T>
) : NetworkUtils.ResponseCallback {

    override fun onSuccess(requestId: Int, response: String?) {
        // Parsing is skipped once the coroutine is cancelled or already completed, so an inactive
        // continuation is not resumed.
        if (continuation.isActive) {
            val response = JsonMapper.fromJson(response, model)
            response?.let {
                continuation.resume(response)
            } ?: continuation.resumeWithException(Exception())
        }
    }

    override fun onFailure(requestId: Int, error: NetworkUtils.NetworkException?) {
        continuation.resumeWithException(error?.cause ?: Exception())
    }

}
