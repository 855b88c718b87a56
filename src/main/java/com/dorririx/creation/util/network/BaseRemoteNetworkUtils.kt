/*
 * Turns the callback-based network client into suspend calls. asyncCallStringResponse picks a
 * client method from the HTTP verb string, suspends on a cancellable continuation, and hands the
 * request a ResponseCallback that resumes it with the JSON body or an exception.
 * asyncCallModelResponse builds on it: it takes the "data" object out of the response and parses
 * it with Moshi into the requested class, turning every failure into null. Cancelling the calling
 * coroutine cancels the client call when the client returned one.
 */
package com.dorririx.creation.util.network

import android.util.Log
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.isJson
import com.dorririx.common.extentions.logJson
import com.dorririx.common.network.NetworkUtils
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import reporting.CrashReportingManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object BaseRemoteNetworkUtils {
    /**
     * Resolved lazily, so the reporting component is only looked up the first time an exception is
     * logged.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }
    private val networkClient by lazy { CommonComponentHolder.component().networkClient }

    /**
     * Each request gets its own instance, tied to that request's continuation; the request code is
     * ignored by both callbacks.
     */
    class ResponseCallback(val continuation: CancellableContinuation<String>) : NetworkUtils.NetworkCallback {
        override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException?) {
            Log.e("BaseRemoteNetworkUtils", "Response : " + e?.message)
            // The caller sees the exception's cause rethrown, or a bare Exception when the network
            // exception or its cause is null, so the original message may be lost.
            continuation.resumeWithException(e?.cause ?: Exception())
        }

        override fun onSuccess(requestCode: Int, response: String?) {
            // A response that arrives after the coroutine was cancelled or already resumed is
            // dropped instead of resuming a finished continuation.
            if (continuation.isActive) {
                response?.logJson()
                // A null or non-JSON body becomes a bare Exception, so a successful return always
                // carries JSON text.
                if (response?.isJson() == true)
                    continuation.resume(response)
                else {
                    Log.e("BaseRemoteNetworkUtils", "Response : $response")
                    continuation.resumeWithException(Exception())
                }
            }
        }

    }

    /**
     * Expects an envelope such as {"data":{...}} and returns null instead of throwing on network,
     * envelope or parsing errors.
     */
    suspend fun <T> asyncCallModelResponse(
            url: String,
            jsonData: JSONObject? = null,
            headerParams: Map<String, String>? = null,
            queryParams: Map<String, String>? = null,
            requestMethod: String,
            responseJavaClass: Class<T>
    ): T? {
        return try {
            val responseBody =
                    asyncCallStringResponse(
                            url,
                            jsonData,
                            headerParams,
                            queryParams,
                            requestMethod = requestMethod
                    )
            // Example: the body {"data":{"id":1}} gives dataJson {"id":1}. A missing "data" key,
            // or a non-object value under it, throws JSONException, which is logged and returns
            // null.
            val dataJson = JSONObject(responseBody).getJSONObject("data").toString()
            Moshi.Builder().build().adapter<T>(responseJavaClass).fromJson(dataJson)
        } catch (exc: JsonDataException) {
            null
        } catch (exc: JSONException) {
            crashReportingManager.logException(exc)
            null
        } catch (exc: Exception) {
            crashReportingManager.logException(exc)
            null
        }
    }


    @Throws(Exception::class)
    suspend fun asyncCallStringResponse(
            url: String,
            jsonData: JSONObject? = null,
            headerParams: Map<String, String>? = null,
            queryParams: Map<String, String>? = null,
            requestCode: Int = 0,
            requestMethod: String
    ): String {
        // An unknown method string throws inside this block, so the exception comes out of the
        // suspend call and no request is made.
        return suspendCancellableCoroutine { continuation ->
            val call = when (requestMethod) {
                "GET" -> {
                    // GET sends only query and header params; jsonData is not passed.
                    networkClient.getWithActionListener(
                            requestCode,
                            url,
                            queryParams,
                            headerParams,
                            ResponseCallback(continuation),
                            null
                    )
                }
                "POST" -> {
                    // POST is the only verb that passes query params, body and headers together
                    // with the extra true flag.
                    networkClient.postJsonWithCode(
                            requestCode,
                            url,
                            queryParams,
                            jsonData,
                            headerParams,
                            true,
                            ResponseCallback(continuation)
                    )
                }
                "DELETE" -> {
                    // DELETE sends neither query nor header params; the client's
                    // postJsonWithCallback is its DELETE.
                    networkClient.postJsonWithCallback(
                            requestCode,
                            url,
                            jsonData,
                            ResponseCallback(continuation)
                    )
                }
                "PUT" -> {
                    // PUT sends the body, the query params and the header params.
                    networkClient.putRequest(
                            requestCode,
                            url,
                            jsonData,
                            queryParams,
                            headerParams,
                            ResponseCallback(continuation)
                    )
                }
                else -> throw Exception("BaseRemoteNetworkUtils: wrong input for request method")
            }

            // Only a cancelled coroutine cancels the request; if the client returned no call
            // object, nothing is cancelled.
            continuation.invokeOnCancellation {
                if (continuation.isCancelled)
                    call?.cancel()
            }
        }
    }
}
