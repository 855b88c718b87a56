/*
 * Turns a callback-based GET into a suspending call that returns a parsed model. asyncGET starts
 * the request with a ResponseCallback bound to the continuation. The callback parses the body into
 * the requested class with GsonParser, or resumes with an exception. The network client is fetched
 * once, lazily, from CommonComponentHolder on first use. Cancelling the coroutine cancels the
 * underlying call when one was returned.
 */
package com.dorririx.common.network

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object BaseNetworkDataSource {

  private val networkApiLazy = lazy {
    CommonComponentHolder.getDependencies().networkClient
  }

  private inline fun getNetworkApi() = networkApiLazy.value

  suspend fun <T : Any> asyncGET(
    url: String,
    model: Class<T>,
    queryParams: Map<String, String>? = null,
    headerParams: Map<String, String>? = null
  ): T = suspendCancellableCoroutine { continuation ->

    val call =
      getNetworkApi().getWithActionListener(
        0,
        url,
        queryParams,
        headerParams,
        ResponseCallback(continuation, model), null
      )

    // The call may be null, hence the safe call before cancel.
    continuation.invokeOnCancellation {
      if (continuation.isCancelled) {
        call?.cancel()
      }
    }
  }

  class ResponseCallback<T : Any> constructor(
    val continuation: CancellableContinuation<T>,
    private val model: Class<T>
  ) : NetworkUtils.NetworkCallback {

    override fun onFailure(requestCode: Int, exception: NetworkUtils.NetworkException?) {
      // The cause is preferred; without one the exception itself is used, and a null exception resumes with a plain Exception.
      continuation.resumeWithException(exception?.cause ?: exception ?: Exception())
    }

    override fun onSuccess(requestCode: Int, responseStr: String?) {
      // Skipped once the continuation is no longer active, so a late response is dropped without
      // parsing.
      if (continuation.isActive) {
        val model = GsonParser.fromJson(responseStr, model)
        if(model != null){
          continuation.resume(model)
        } else {
          // A body that parses to null ends the call with a bare Exception.
          continuation.resumeWithException(Exception())
        }
      }
    }
  }
}
