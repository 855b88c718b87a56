/*
 * Wraps the callback-based network calls in suspend functions, which the Flow and LiveData helpers
 * then build on. Each call suspends until its callback resumes the continuation, and cancelling
 * the coroutine cancels the underlying request.
 */
package com.dorririx.platform.base.data.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dorririx.common.network.NetworkUtils
import com.dorririx.platform.channels.data.tables.ChannelRootData
import com.dorririx.core_networking.Resource
import com.dorririx.platform.channels.network.Status
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

object BaseRemoteDataSource {

    suspend fun <T> asyncGET(
        url: String? = null,
        model: Class<T>,
        params: Map<String, String>? = null,
        files: Map<String, String>? = null

    ): T = suspendCancellableCoroutine { continuation ->
        val call = NetworkUtils.getAsync(
            url,
            AsyncGetCallback(continuation, url, model)
        )
        // This handler lets a cancelled caller stop the in-flight request instead of leaving it to
        // run and call back later.
        continuation.apply {
            invokeOnCancellation {
                if (continuation.isCancelled) {
                    call.cancel()
                }
            }
        }
    }

    suspend fun <T> asyncPOST(
        url: String?,
        model: Class<T>,
        body: JSONObject?,
        headers: Map<String, String>? = null,
        files: Map<String, String>? = null,
        requestId: Int = 0
    ): T = suspendCancellableCoroutine { continuation ->
        val call = NetworkUtils.postAsync(
            requestId,
            url,
            files,
            body,
            headers,
            AsyncPostCallback(continuation, requestId, url, files, body, headers, model)
        )
        continuation.apply {
            invokeOnCancellation {
                if (continuation.isCancelled) {
                    // The call from postAsync is used through a safe call here, so nothing is
                    // cancelled when no call object was returned.
                    call?.cancel()
                }
            }
        }
    }

    /**
     * This is a cold flow: the GET request runs again on each collection and emits one parsed
     * value.
     */
    inline fun <reified T> asyncGetFlow(url: String, model: Class<T>) =
        flow { emit(asyncGET(url, model)) }

    fun asyncGetLiveData(url: String): LiveData<Resource<ChannelRootData>> = liveData {
        // A failed or unparseable request throws out of the liveData block, so this function only
        // emits SUCCESS resources.
        val data = asyncGET(url, ChannelRootData::class.java)
        emit(Resource(Status.SUCCESS, data, null))
    }
}
