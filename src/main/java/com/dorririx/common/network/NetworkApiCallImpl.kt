package com.dorririx.common.network

import app.network.NetworkResponse
import callbacks.EventCallbacks
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NetworkApiCallImpl: NetworkClient {
    /**
     * Created on first use and reused by every request; Kotlin's default lazy is synchronized, so
     * concurrent first calls share one instance.
     */
    private val networkClient by lazy {
        createNetworkClientNew()
    }

    private fun getNetworkClient(): NetworkClientNew {
        return networkClient
    }

    override fun requestHosted(
        host: String?,
        url: String,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        // Request code 0 and no extra headers; the host may be null.
        return launchRequest(
            coroutineScope = null,
            host = host,
            requestCode = 0,
            url = url,
            queryParam = queryParam,
            headerParam = null,
            callback = callback,
            actionListener = null,
            isInternalCall = isInternalCall
        )
        }

    override fun postJsonSync(
        url: String,
        jsonData: JSONObject?,
        queryParam: Map<String, String>?,
        header: Map<String, String>?,
        updateCookie: Boolean
    ): String? {
        // Any exception, from splitting the URL through handling the response, yields null, the
        // same as a non-success response.
        return try {
            val urlSegments = url.splitPathSegments()

            var response: Resource<NetworkResponse<String>>? = null

            // runBlocking holds the calling thread until the request completes.
            runBlocking {
                response = getNetworkClient().postJsonWithFlow(
                    urlSegments = urlSegments,
                    jsonData = jsonData,
                    headers = header,
                    rawUrl = url,
                    queryParams = queryParam
                )
            }
                handleSyncResponse(response, updateCookie)
        } catch (e: Exception) {
            null
        }
    }

    override fun postJsonWithCode(
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        jsonData: JSONObject?,
        headers: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        // Each call gets its own scope, and SupervisorJob keeps a failed request from cancelling
        // anything else in it; the returned Job is the only way to cancel it.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        return scope.launch {
            // Use asyncPost to handle the POST request
            asyncPost(
                url = url,
                headers = headers,
                networkClient = getNetworkClient(),
                jsonData = jsonData,
                queryParam = queryParam,
                requestCode = requestCode,
                callback = callback
            )
        }
    }

    override fun getWithActionListener(
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?
    ): Job {
        // Always sent as an internal call with no host override.
        return launchRequest(
            coroutineScope = null,
            host = null,
            requestCode = requestCode,
            url = url,
            queryParam = queryParam,
            headerParam = headerParam,
            callback = callback,
            actionListener = actionListener,
            isInternalCall = true
        )
    }

    override fun postJsonWithCallback(
        requestCode: Int,
        url: String,
        jsonData: JSONObject?,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        return scope.launch {
            asyncDelete(
                url = url,
                networkClient = getNetworkClient(),
                jsonData = jsonData,
                requestCode = requestCode,
                callback = callback
            )
        }
    }

    override fun getStringSync(
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        updateCookie: Boolean
    ): String? {
        return try {
            var response: Resource<NetworkResponse<String>>? = null

            runBlocking {
                response = getNetworkClient().getWithFlow(
                    url = url,
                    headers = headerParam,
                    queryParams = queryParam
                )
            }
            handleSyncResponse(response, updateCookie)
        } catch (e: Exception) {
            null
        }
    }

    override fun getInScope(
        coroutineScope: CoroutineScope?,
        url: String,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        return launchRequest(
            coroutineScope = coroutineScope,
            host = null,
            requestCode = 0,
            url = url,
            queryParam = queryParam,
            headerParam = null,
            callback = callback,
            actionListener = null,
            isInternalCall = isInternalCall
        )
    }

    override fun getInScopeSimple(
        coroutineScope: CoroutineScope?,
        url: String,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        // Internal call with request code 0 and no query or header params.
        return launchRequest(
            coroutineScope = coroutineScope,
            host = null,
            requestCode = 0,
            url = url,
            queryParam = null,
            headerParam = null,
            callback = callback,
            actionListener = null,
            isInternalCall = true
        )
    }

    private fun mergeUrlParams(
        url: String, queryParam: Map<String, String>?): Map<String, String>{
        val urlParams = QueryParser.parseQueryParams(url)
        val serverCallParams = mutableMapOf<String, String>()
        serverCallParams.putAll(urlParams)
        queryParam?.let { serverCallParams.putAll(it) }
        return serverCallParams
    }

    /**
     * The message is shown only when the body exists, shouldShowMessage allows the gsc value and
     * the body's "message" field is non-empty. JSON parse errors are printed and swallowed, so
     * they never turn a request into a failure.
     */
    private suspend fun handleGscAndMessage(responseString: String?, gsc: String?) {
        responseString?.let { str ->
            if (NetworkUtils.shouldShowMessage(gsc)) {
                try {
                    val responseJson = JSONObject(str).optString("message")
                    if (responseJson.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            showGscMessage(responseJson)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private suspend fun handleResponse(
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks? = null,
        response: Resource<NetworkResponse<String>>?,
        updateCookie: Boolean = false
    ) {
    try{
        if(response is Resource.Success<NetworkResponse<String>>){
            val responseBody: NetworkResponse<String>? = response.data
            val responseString = responseBody?.responseBody
            // A Success with a null body is reported as an EmptyServerResponse failure, and its
            // gsc header and cookies are never processed.
            if (responseString == null) {
                onNetworkRequestFailure(
                    requestCode = requestCode,
                    callback = callback,
                    actionListener = actionListener,
                    exception = EmptyServerResponse()
                )
                return
            }
            // The gsc message and the cookie update both finish before the success callback, so
            // the callback already sees the saved cookies.
            val gsc = responseBody?.headers?.get("gsc")
            handleGscAndMessage(responseString, gsc)
            if(updateCookie) {
                responseBody?.headers?.let { updateCookies(it) }
            }

            onNetworkRequestSuccess(
                requestCode = requestCode,
                callback = callback,
                actionListener = actionListener,
                responseBody = responseString
            )
        } else {
            // Any non-Success response, including a null one, is a failure; only Resource.Error
            // carries its own exception, and everything else gets an IllegalStateException.
            val exception = if (response is Resource.Error) {
                response.exception
            } else {
                IllegalStateException()
            }
            onNetworkRequestFailure(
                requestCode = requestCode,
                callback = callback,
                actionListener = actionListener,
                exception = exception
                )
            return
        }
    } catch (e: Exception) {
       // Exceptions thrown while handling, including ones from the success callback, land here and
       // are reported only through actionListener, since callback is passed as null.
       println("getRemoteVibeLiveData API Failure: ${e.message}")
       onNetworkRequestFailure(
           requestCode = requestCode,
           callback = null,
           actionListener = actionListener,
           exception = e
           )
        }

    }

    private fun handleSyncResponse(
        response: Resource<NetworkResponse<String>>?,
        updateCookie: Boolean
    ): String? {
        var result: String? = null
        // Only a Success yields a value; any other response returns null.
        if (response is Resource.Success<NetworkResponse<String>>) {
            if (updateCookie) {
                response.data?.headers?.let { updateCookies(it) }
            }
            // The gsc message runs fire-and-forget on its own scope, so the body is returned
            // without waiting for it. Cookies, by contrast, are saved before returning.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            scope.launch {
                val responseJson = response.data?.responseBody
                val gsc = response.data?.headers?.get("gsc")
                handleGscAndMessage(responseJson, gsc)
            }
            result = response.data?.responseBody
        }
        return result
    }

    private suspend fun onNetworkRequestFailure(
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?,
        exception: Exception
    ) {
        // Failure callbacks are always delivered on the main thread.
        withContext(Dispatchers.Main) {
            notifyFailure(
                callback = callback,
                requestCode = requestCode,
                response = exception,
                listener = actionListener
            )
        }
    }

    private suspend fun onNetworkRequestSuccess(
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?,
        responseBody: Any?
    ) {
        // Success callbacks are always delivered on the main thread.
        withContext(Dispatchers.Main) {
            notifySuccess(
                callback = callback,
                requestCode = requestCode,
                response = responseBody,
                listener = actionListener
            )
        }
    }

    /**
     * Headers that are absent are passed to saveCookies as null.
     */
    private fun updateCookies(header: Map<String, String>) {
        val sugar = header["sugar"]
        val spice = header["spice"]
        val cc = header["cc"]
        val shopToken = header["jwe-shop101-token"]
        NetworkUtils.saveCookies(sugar, spice, cc, shopToken)
    }

    private fun launchRequest(
        coroutineScope: CoroutineScope?,
        host: String?,
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?,
        isInternalCall: Boolean?
    ): Job {
        // A caller-supplied scope ties the request to the caller's lifetime, so cancelling that
        // scope cancels it; otherwise it runs in a detached IO scope that only the returned Job
        // can cancel.
        val scope = coroutineScope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)
        return scope.launch {
            // Use asyncGet to handle the request
            asyncGet(
                url = url,
                networkClient = getNetworkClient(),
                host = host,
                headerParam = headerParam,
                queryParam= queryParam,
                isInternalCall = isInternalCall,
                requestCode = requestCode,
                callback = callback,
                actionListener = actionListener
            )
        }
    }
}
