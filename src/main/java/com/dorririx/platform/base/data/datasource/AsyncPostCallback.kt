/*
 * Does the same job as the GET callback for POST requests made by asyncPOST. A successful response
 * is parsed into the model class and resumes the continuation; a null parse result or a network
 * failure resumes it with an exception.
 */
package com.dorririx.platform.base.data.datasource

import com.dorririx.common.network.NetworkUtils
import com.dorririx.platform.common.data.json.JsonMapper
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AsyncPostCallback<T>(
    private val continuation: CancellableContinuation<T>,
    requestId: Int,
    url: String?,
    files: Map<String, String>?,
    body: JSONObject?,
    headers: Map<String, String>?,
    private val model: Class<T>
) : NetworkUtils.ResponseCallback {

    override fun onSuccess(requestId: Int, response: String?) {
        if (continuation.isActive) {
            val response = JsonMapper.fromJson(response, model)
            response?.let {
                continuation.resume(response)
            } ?: continuation.resumeWithException(Exception())
        }
    }

    override fun onFailure(requestId: Int, error: NetworkUtils.NetworkException?) {
        // The caller receives the cause of the network exception, or a plain Exception when the
        // error or its cause is null.
        continuation.resumeWithException(error?.cause ?: Exception())
    }

}
