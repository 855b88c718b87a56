/*
 * Implements NetworkClient's GET, POST, PUT and DELETE calls over the Ktor client reached through
 * NetworkClientNew's platformCommonClient. Each asynchronous entry point launches a coroutine,
 * either on the caller's scope or on a new SupervisorJob scope on Dispatchers.IO. It then builds
 * the request from the network config: host, a partner-path host rewrite, port, application
 * headers and merged query params. The exchange is logged and wrapped as Resource.Success or
 * Resource.Error. handleResponse turns that Resource into callback and listener notifications on
 * the main thread, after showing any message the gsc header allows. The synchronous methods block
 * with runBlocking, return the body string or null, and can save cookies from the response
 * headers.
 */
package com.dorririx.common.network

import app.network.NetworkResponse
import callbacks.EventCallbacks
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.ToastUtils
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import logging.AppLogger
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

/**
 * Keeps no per-request state in fields. Every call builds its own request and scope, so concurrent
 * calls share only the lazily created client.
 */
class NetworkApiCallImpl: NetworkClient {
    /**
     * Resolved on the first request rather than at construction, so an instance can exist before
     * the dependency provider is registered.
     */
    private val networkClient by lazy {
        createNetworkClientNew()
    }

    /**
     * This is the only public entry that passes an explicit host. getResource uses it in place of
     * the config's appHost, but a partner-path match can still rewrite it. requestCode is fixed at
     * 0.
     */
    override fun requestHosted(
        host: String?,
        url: String,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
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

    /**
     * Blocks the calling thread with runBlocking until the POST completes. It returns the response
     * body, or null when the result is not Success or anything throws.
     */
    override fun postJsonSync(
        url: String,
        jsonData: JSONObject?,
        queryParam: Map<String, String>?,
        header: Map<String, String>?,
        updateCookie: Boolean
    ): String? {
        return try {
            // A null split is accepted; postJsonWithFlow treats it as no segments. The raw url is
            // passed as well, so its query string can be merged with queryParam.
            val urlSegments = url.splitPathSegments()

            // Declared as a var so the runBlocking lambda can assign it. handleSyncResponse maps a
            // null value to a null result.
            var response: Resource<NetworkResponse<String?>>? = null

            runBlocking {
                response = networkClient.postJsonWithFlow(
                    urlSegments = urlSegments,
                    jsonData = jsonData,
                    headers = header,
                    rawUrl = url,
                    queryParams = queryParam
                )
            }
                // When updateCookie is true, cookies are saved from the response headers before
                // the body is returned.
                handleSyncResponse(response, updateCookie)
        } catch (e: Exception) {
            // Any exception yields null, the same value a non-Success result produces.
            null
        }
    }

    /**
     * Each call gets its own SupervisorJob scope on Dispatchers.IO, and the returned Job is the
     * handle for cancelling it. Results reach callback with requestCode; no action listener is
     * involved.
     */
    override fun postJsonWithCode(
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        jsonData: JSONObject?,
        headers: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        return scope.launch {
            // Use asyncPost to handle the POST request
            asyncPost(
                url = url,
                headers = headers,
                networkClient = networkClient,
                jsonData = jsonData,
                queryParam = queryParam,
                requestCode = requestCode,
                callback = callback
            )
        }
    }

    /**
     * The call is always internal, so the config's application headers are sent with headerParam
     * layered on top. Results go to both callback and actionListener.
     */
    override fun getWithActionListener(
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?
    ): Job {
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

    /**
     * The request is built by asyncDelete, so only jsonData, the URL's own query string and the
     * config's application headers are sent.
     */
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
                networkClient = networkClient,
                jsonData = jsonData,
                requestCode = requestCode,
                callback = callback
            )
        }
    }

    /**
     * Launches asyncPut in a new IO scope. Caller headers override application headers that share
     * a key.
     */
    override fun putRequest(
        requestCode: Int,
        url: String,
        jsonData: JSONObject?,
        queryParam: Map<String, String>?,
        headers: Map<String, String>?,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        return scope.launch {
            asyncPut(
                url = url,
                jsonData = jsonData,
                headers = headers,
                queryParam = queryParam,
                requestCode = requestCode,
                callback = callback
            )
        }
    }

    /**
     * Synchronous GET through getWithFlow, which always marks the call internal. It returns the
     * body or null in the same way as postJsonSync.
     */
    override fun getStringSync(
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        updateCookie: Boolean
    ): String? {
        return try {
            var response: Resource<NetworkResponse<String?>>? = null

            runBlocking {
                response = networkClient.getWithFlow(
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

    /**
     * With a non-null coroutineScope the request runs as a child of that scope, so cancelling the
     * scope cancels the request. A null scope falls back to a new IO scope inside launchRequest.
     */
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

    /**
     * Behaves like getInScope with no query params and the call forced to internal, so application
     * headers are added.
     */
    override fun getInScopeSimple(
        coroutineScope: CoroutineScope?,
        url: String,
        callback: NetworkUtils.NetworkCallback?
    ): Job {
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

    /**
     * URL params are inserted first and queryParam second, so a shared key takes the queryParam
     * value. For example, URL params {x=1, y=2} with queryParam {y=3} give {x=1, y=3}. A new map
     * is returned on each call.
     */
    private fun mergeUrlParams(
        url: String, queryParam: Map<String, String>?): Map<String, String>{
        val urlParams = url.parseQueryParams()
        val serverCallParams = mutableMapOf<String, String>()
        serverCallParams.putAll(urlParams)
        queryParam?.let { serverCallParams.putAll(it) }
        return serverCallParams
    }

    /**
     * A toast appears only when the body is non-null, NetworkUtils.shouldShowMessage accepts the
     * gsc header, and the body parses as JSON with a non-empty message. optString returns an empty
     * string for a missing key, so a body without message shows nothing.
     */
    private suspend fun handleGscAndMessage(responseString: String?, gsc: String?) {
        responseString?.let { str ->
            if (NetworkUtils.shouldShowMessage(gsc)) {
                try {
                    val responseJson = JSONObject(str).optString("message")
                    if (responseJson.isNotEmpty()) {
                        // Switches to the main thread for the toast, because callers reach this
                        // from IO coroutines.
                        withContext(Dispatchers.Main) {
                            showGscMessage(responseJson)
                        }
                    }
                } catch (e: Exception) {
                    // A body that is not JSON ends here; the error is only printed, and the caller
                    // carries on as normal.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Turns a Resource into success or failure notifications. Every async sender shown calls it
     * with the default updateCookie of false, so cookies are saved only on the synchronous paths.
     */
    private suspend fun handleResponse(
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks? = null,
        response: Resource<NetworkResponse<String?>>?,
        updateCookie: Boolean = false
    ) {
    try{
        if(response is Resource.Success<NetworkResponse<String?>>){
            val responseBody: NetworkResponse<String?>? = response.data
            val responseString = responseBody?.responseBody
            // A Success whose body is null is reported as a failure with EmptyServerResponse, so
            // this path never hands onSuccess a null string.
            if (responseString == null) {
                onNetworkRequestFailure(
                    requestCode = requestCode,
                    callback = callback,
                    actionListener = actionListener,
                    exception = EmptyServerResponse()
                )
                return
            }
            // The header name is matched exactly as written, and each header in the map holds only
            // its first value.
            val gsc = responseBody?.headers?.get("gsc")
            // Awaited before the success notification, so any toast is shown ahead of the
            // callback.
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
            // A null response, or any Resource that is neither Success nor Error, is reported as a
            // bare IllegalStateException.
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
       // Exceptions thrown inside the notification callbacks propagate out of withContext and also
       // land here.
       println("getRemoteVibeLiveData API Failure: ${e.message}")
       onNetworkRequestFailure(
           requestCode = requestCode,
           callback = null,
           actionListener = actionListener,
           exception = e
           )
        }

    }

    /**
     * Returns the body of a Success and null otherwise. Unlike handleResponse, a Success with a
     * null body simply returns null and notifies nothing.
     */
    private fun handleSyncResponse(
        response: Resource<NetworkResponse<String?>>?,
        updateCookie: Boolean
    ): String? {
        var result: String? = null
        if (response is Resource.Success<NetworkResponse<String?>>) {
            // Cookies are saved synchronously, so they are stored before the blocked caller
            // receives the result.
            if (updateCookie) {
                response.data?.headers?.let { updateCookies(it) }
            }
            // The gsc message is handled in a separate scope that is not awaited. The synchronous
            // caller does not wait for the main-thread toast, which can appear after this method
            // returns.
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

    /**
     * Wraps the notification in withContext(Dispatchers.Main), so callbacks and listeners run on
     * the main thread and the sender suspends until they finish.
     */
    private suspend fun onNetworkRequestFailure(
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?,
        exception: Exception
    ) {
        withContext(Dispatchers.Main) {
            notifyFailure(
                callback = callback,
                requestCode = requestCode,
                response = exception,
                listener = actionListener
            )
        }
    }

    /**
     * The success counterpart of onNetworkRequestFailure, also delivered on Dispatchers.Main.
     */
    private suspend fun onNetworkRequestSuccess(
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?,
        responseBody: Any?
    ) {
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
     * Reads the four cookie-related response headers; any that are missing reach
     * NetworkUtils.saveCookies as null.
     */
    private fun updateCookies(header: Map<String, String>) {
        val sugar = header["sugar"]
        val spice = header["spice"]
        val cc = header["cc"]
        val shopToken = header["jwe-shop101-token"]
        NetworkUtils.saveCookies(sugar, spice, cc, shopToken)
    }

    /**
     * Shared path for all GET entry points. A caller scope makes the Job its child; otherwise each
     * call gets a new SupervisorJob scope on Dispatchers.IO. isInternalCall is nullable here, and
     * getResource treats null as external.
     */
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
        val scope = coroutineScope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)
        return scope.launch {
            // Use asyncGet to handle the request
            asyncGet(
                url = url,
                networkClient = networkClient,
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

    /**
     * The client comes from the common dependencies; this throws if no dependency provider is
     * registered.
     */
    private fun createNetworkClientNew(): NetworkClientNew {
        val dependencyProvider = CommonComponentHolder.dependenciesProvider!!
        return dependencyProvider().networkClient
    }

    private fun showGscMessage(message: String) {
        ToastUtils.showLongToast(message)
    }

    /**
     * Notifies both the callback and the listener when they are present. The callback receives the
     * exception wrapped in a NetworkUtils.NetworkException with 0 and two empty strings, while the
     * listener receives the raw exception through notifySecond.
     */
    private fun notifyFailure(
        callback: NetworkUtils.NetworkCallback?,
        requestCode: Int,
        response: Exception,
        listener: EventCallbacks?
    ) {
        callback?.onFailure(
            requestCode,
            NetworkUtils.NetworkException(
                response,
                0,
                "",
                ""
            )
        )
        listener?.notifySecond(response)
    }

    private fun notifySuccess(
        callback: NetworkUtils.NetworkCallback?,
        requestCode: Int,
        response: Any?,
        listener: EventCallbacks?
    ) {
        // The as? cast gives the callback null for a non-String response, while the listener still
        // receives the raw value through notifyFirst.
        callback?.onSuccess(requestCode, response as? String)
        listener?.notifyFirst(response)
    }

    /**
     * Sends a GET request built from the configured host, port and headers, then always reports
     * the outcome through handleResponse, as either Success or Error.
     */
    private suspend fun asyncGet(
        url: String,
        networkClient: NetworkClientNew,
        host: String?,
        headerParam: Map<String, String>?,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean?,
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?
    ) {
        val resource = getResource(url, networkClient, host, headerParam, queryParam, isInternalCall)
        handleResponse(
            requestCode = requestCode,
            callback = callback,
            actionListener = actionListener,
            response = resource
        )
    }

    /**
     * The GET of getStringSync: an internal call to the configured host.
     */
    private suspend fun NetworkClientNew.getWithFlow(
        url: String,
        headers: Map<String, String>?,
        queryParams: Map<String, String>?
    ): Resource<NetworkResponse<String?>> =
        getResource(url, this, null, headers, queryParams, true)

    /**
     * Resolves host, headers and query params, then sends a GET and wraps the outcome. An explicit
     * host takes precedence over the config's appHost. If the partner segment matches the path,
     * resolveUrl rewrites whichever host was chosen, so a matching path can redirect even an
     * explicit host.
     */
    private suspend fun getResource(
        url: String,
        networkClient: NetworkClientNew,
        host: String?,
        headerParam: Map<String, String>?,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean?
    ): Resource<NetworkResponse<String?>> {
        // A null split counts as no path segments, which sends the request to the host root.
        val urlSegments: List<String>? = url.splitPathSegments()
        var mappedHost = host
        val mergedQuery = mergeUrlParams(url, queryParam)

        val platformCommonClient = networkClient.platformCommonClient
        val segments = urlSegments ?: emptyList()
        val method = HttpMethod.Get

        // When there is no config provider or client config, the partner segment, port and
        // application headers are all null, and so is the host unless one was passed in.
        val networkConfig = platformCommonClient.networkConfigProvider?.networkClient

        val partnerSegment = networkConfig?.partnerPathSegment
        if (mappedHost == null) mappedHost = networkConfig?.appHost

        if (partnerSegment.pathMatches(segments)) {
            mappedHost = partnerSegment.resolveUrl(mappedHost)
        }

        val port = networkConfig?.port

        // Application headers are added only when isInternalCall is true, so null counts as
        // external. If no network config exists, headers is null and the caller's headers are
        // dropped as well.
        val headers = if (isInternalCall == true) {
            networkConfig?.applicationHeaders?.toMutableMap()
        } else {
            mutableMapOf<String, String>()
        }

        // Caller headers are applied last, so they override application headers that share a name.
        if (headers != null && headerParam != null) {
            headers.putAll(headerParam)
        }

        // Every exception thrown here becomes Resource.Error, including the one urlBuilderSetup
        // throws for a missing host.
        return try {
            val client = platformCommonClient.httpClient
            // The GET is sent over HTTPS with a JSON content type, even though it carries no body.
            val response: HttpResponse? = client.request {
                this.method = method
                url {
                    urlBuilderSetup(host = mappedHost, port = port, segments = segments)
                }
                headers { headers?.forEach { (key, value) -> append(key, value) } }
                contentType(ContentType.Application.Json)
                mergedQuery.forEach { (key, value) ->
                    parameter(key, value)
                }
            }
            // The whole body is read as text. The status code is not inspected here, so any
            // response that arrives without throwing becomes Success.
            val responseString: String? = response?.body<String>()
            val responseHeaders: Map<String, String> =
                response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
            // Times that are missing from the response are logged as -1, and the request-body slot
            // is null because a GET sends none.
            platformCommonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                mappedHost,
                segments,
                mergedQuery,
                method.value,
                headers ?: emptyMap(),
                null,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseString,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                platformCommonClient.httpClientProvider.isCronetActive
            )
            Resource.Success(NetworkResponse(responseString, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure " + e.message)
            // The failure entry records only the request side, with -1 times and empty response
            // fields.
            platformCommonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                mappedHost,
                segments,
                mergedQuery,
                method.value,
                headers ?: emptyMap(),
                null,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                platformCommonClient.httpClientProvider.isCronetActive
            )
            // The caught exception is wrapped in KtorNetworkError and returned as Resource.Error,
            // which handleResponse reports as a failure.
            Resource.Error(KtorNetworkError(e))
        }
    }

    /**
     * Runs inside Ktor's url { } block. Segments are appended to whatever path the builder already
     * holds.
     */
    private fun URLBuilder.urlBuilderSetup(
        host: String?,
        port: Int?,
        segments: List<String>
    ) {
        protocol = URLProtocol.HTTPS
        // This throw is caught by the try in getResource.
        if (host == null) throw Exception("Host can't be null")
        this.host = host
        // With no configured port, the builder keeps its default port.
        if (port != null) this.port = port
        appendPathSegments(*segments.toTypedArray())
    }

    /**
     * POSTs the JSON body to the BFF host with the common headers, then reports through
     * handleResponse.
     */
    private suspend fun asyncPost(
        url: String,
        headers: Map<String, String>?,
        networkClient: NetworkClientNew,
        jsonData: JSONObject?,
        queryParam: Map<String, String>?,
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?
    ) {
        // Header precedence runs from lowest to highest: config application headers, then
        // ApiHeaders common headers, then caller headers.
        val pathSegments = url.splitPathSegments()
        val httpHeaders = HashMap<String, String>()
        ApiHeaders.addCommonHeaders(httpHeaders)
        if (headers != null) httpHeaders.putAll(headers)

        // The body is the JSONObject's string form; a null jsonData sends no body.
        val body = jsonData?.toString()
        val urlParams = mergeUrlParams(url, queryParam)

        val client = networkClient.platformCommonClient
        val segments = pathSegments ?: emptyList()

        val method = HttpMethod.Post
        val networkConfig = client.networkConfigProvider?.networkClient
        val partnerSegment = networkConfig?.partnerPathSegment
        // Among the methods in this class, only this POST starts from bffHost; the others start
        // from appHost.
        var host = networkConfig?.bffHost
        // When the path matches the partner segment, the host becomes the result of resolveUrl.
        if (partnerSegment.pathMatches(segments)) {
            host = partnerSegment.resolveUrl(host)
        }
        val requestHeaders = networkConfig?.applicationHeaders?.toMutableMap()
        // Caller and common headers override application headers with the same key; if the config
        // gives no application headers, requestHeaders stays null and no headers are sent.
        if (requestHeaders != null) requestHeaders.putAll(httpHeaders)
        val port = networkConfig?.port

        // Any failure, including a null host thrown by putUrlBlock, becomes Resource.Error, so
        // handleResponse runs on both paths.
        val resource = try {
            val builder = HttpRequestBuilder()
            builder.method = method
            // putUrlBlock sets the whole path from segments. Its null-host throw fires here, when
            // Ktor applies the block, and the catch below turns it into Resource.Error.
            builder.url(putUrlBlock(host, port, segments))
            if (body != null) {
                builder.setBody(body)
            }
            builder.headers(putHeadersBlock(requestHeaders))
            builder.contentType(ContentType.Application.Json)
            urlParams.forEach { (k, v) -> builder.parameter(k, v) }
            // HttpStatement.execute sends the prepared builder through the shared Ktor client. The
            // status is not checked, so any response that completes becomes Success.
            val response: HttpResponse? = HttpStatement(builder, client.httpClient).execute()
            val responseBody = response?.body<String>()
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }
                ?: emptyMap()
            client.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                segments,
                urlParams,
                method.value,
                requestHeaders ?: emptyMap(),
                body,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { it.name + "/" + it.major + "." + it.minor },
                response?.status?.value,
                client.httpClientProvider.isCronetActive
            )
            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure " + e.message)
            client.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                segments,
                urlParams,
                method.value,
                requestHeaders ?: emptyMap(),
                body,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                client.httpClientProvider.isCronetActive
            )
            Resource.Error(KtorNetworkError(e))
        }

        handleResponse(requestCode, callback, response = resource)
    }

    /**
     * The POST of postJsonSync: the JSON body goes to the configured app host with the
     * application headers, caller headers winning on the same key.
     */
    private suspend fun NetworkClientNew.postJsonWithFlow(
        urlSegments: List<String>?,
        jsonData: JSONObject?,
        headers: Map<String, String>?,
        rawUrl: String,
        queryParams: Map<String, String>?
    ): Resource<NetworkResponse<String?>> {
        val client = platformCommonClient
        // Null segments from postJsonSync's split become an empty path.
        val segments = urlSegments ?: emptyList()
        val method = HttpMethod.Post
        val body = jsonData?.toString()
        val urlParams = mergeUrlParams(rawUrl, queryParams)
        val networkConfig = client.networkConfigProvider?.networkClient
        val partnerSegment = networkConfig?.partnerPathSegment
        // Starts from appHost, unlike asyncPost; the partner segment can still rewrite it.
        var host = networkConfig?.appHost
        if (partnerSegment.pathMatches(segments)) {
            host = partnerSegment.resolveUrl(host)
        }
        val requestHeaders = networkConfig?.applicationHeaders?.toMutableMap()
        // When the config has no application headers, requestHeaders is null, and the caller's
        // headers are not sent either.
        if (requestHeaders != null && headers != null) requestHeaders.putAll(headers)
        val port = networkConfig?.port
        return try {
            val builder = HttpRequestBuilder()
            builder.method = method
            // NetworkApiCallImplSyncPostUrl throws on a null host, and the catch below turns that
            // into Resource.Error for handleSyncResponse.
            builder.url(NetworkApiCallImplSyncPostUrl(host, port, segments))
            if (body != null) {
                builder.setBody(body)
            }
            builder.headers(NetworkApiCallImplSyncPostHeaders(requestHeaders))
            builder.contentType(ContentType.Application.Json)
            urlParams.forEach { (k, v) -> builder.parameter(k, v) }
            val response: HttpResponse? = HttpStatement(builder, client.httpClient).execute()
            val responseBody = response?.body<String>()
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }
                ?: emptyMap()
            client.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                segments,
                urlParams,
                method.value,
                requestHeaders ?: emptyMap(),
                body,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                client.httpClientProvider.isCronetActive
            )
            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure " + e.message)
            // The failure goes to AppLogger only; the network logger is not called on this path.
            Resource.Error(KtorNetworkError(e))
        }
    }

    /**
     * Builds a PUT to appHost, possibly rewritten by the partner segment, with caller headers over
     * application headers. It reads the class's lazy networkClient and reports through
     * handleResponse, like the other async senders.
     */
    private suspend fun asyncPut(
        url: String,
        jsonData: JSONObject?,
        headers: Map<String, String>?,
        queryParam: Map<String, String>?,
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?,
    ) {
        val pathSegments = url.splitPathSegments() ?: emptyList()
        val mergedQueryParam = mergeUrlParams(url, queryParam)
        val platformClient = networkClient.platformCommonClient
        val method = HttpMethod.Put
        val config = platformClient.networkConfigProvider?.networkClient
        val requestPath = config?.partnerPathSegment
        var host = config?.appHost

        if (requestPath.pathMatches(pathSegments)) {
            host = requestPath.resolveUrl(host)
        }

        val headerMap = config?.applicationHeaders?.toMutableMap()
        if (headerMap != null && headers != null) {
            headerMap.putAll(headers)
        }

        val port = config?.port

        val resource = try {
            val builder = HttpRequestBuilder().apply {
                this.method = method
                url {
                    protocol = URLProtocol.HTTPS
                    // A null host is skipped here rather than thrown, so the builder keeps
                    // whatever host it already holds.
                    host?.let { this.host = it }
                    port?.let { this.port = it }
                    // The list overload of appendPathSegments appends the segments to the
                    // builder's existing path.
                    appendPathSegments(pathSegments)
                }
                if (jsonData != null) {
                    setBody(jsonData.toString())
                }
                headers {
                    headerMap?.forEach { (key, value) ->
                        append(key, value)
                    }
                }
                contentType(ContentType.Application.Json)
                mergedQueryParam.forEach { (key, value) ->
                    parameter(key, value)
                }
            }
            // As with the other senders, the status code is not checked, so any completed response
            // becomes Success.
            val response: HttpResponse? = HttpStatement(builder, platformClient.httpClient).execute()
            val responseBody = response?.body<String>()
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()

            platformClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                pathSegments,
                mergedQueryParam,
                method.value,
                headerMap ?: emptyMap(),
                jsonData,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                platformClient.httpClientProvider.isCronetActive,
            )
            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure " + e.message)
            platformClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                pathSegments,
                mergedQueryParam,
                method.value,
                headerMap ?: emptyMap(),
                jsonData,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                platformClient.httpClientProvider.isCronetActive,
            )
            Resource.Error(KtorNetworkError(e))
        }

        handleResponse(requestCode, callback, response = resource)
    }

    /**
     * Sends the JSON body as a DELETE to the configured app host with the application headers,
     * then reports through handleResponse.
     */
    private suspend fun asyncDelete(
        url: String,
        networkClient: NetworkClientNew,
        jsonData: JSONObject?,
        requestCode: Int,
        callback: NetworkUtils.NetworkCallback?
    ) {
        // A null split becomes an empty path, and because no extra params are passed, only the
        // URL's own query string is merged.
        val segments = url.splitPathSegments() ?: emptyList()
        val urlParams = mergeUrlParams(url, null)
        val client = networkClient.platformCommonClient
        val method = HttpMethod.Delete
        val body = jsonData?.toString()
        val networkConfig = client.networkConfigProvider?.networkClient
        val partnerSegment = networkConfig?.partnerPathSegment
        var host = networkConfig?.appHost
        if (partnerSegment.pathMatches(segments)) {
            host = partnerSegment.resolveUrl(host)
        }
        // The config's application headers are used as they are, with no caller headers added; a
        // null value means no headers are sent.
        val requestHeaders = networkConfig?.applicationHeaders
        val port = networkConfig?.port
        val resource = try {
            val builder = HttpRequestBuilder()
            builder.method = method
            // DeleteUrlBuilderBlock throws on a null host, and the catch below turns that into
            // Resource.Error.
            builder.url(DeleteUrlBuilderBlock(host, port, segments))
            if (body != null) {
                builder.setBody(body)
            }
            builder.headers(DeleteHeadersBlock(requestHeaders))
            builder.contentType(ContentType.Application.Json)
            urlParams.forEach { (k, v) -> builder.parameter(k, v) }
            val response: HttpResponse? = HttpStatement(builder, client.httpClient).execute()
            val responseBody = response?.body<String>()
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }
                ?: emptyMap()
            client.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                segments,
                urlParams,
                method.value,
                requestHeaders ?: emptyMap(),
                body,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                client.httpClientProvider.isCronetActive
            )
            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure " + e.message)
            // The failure goes to AppLogger only; the network logger is not called on this path.
            Resource.Error(KtorNetworkError(e))
        }

        handleResponse(requestCode, callback, response = resource)
    }

    /**
     * Returns a HeadersBuilder receiver lambda that appends every entry, and a null map adds
     * nothing. append adds to any values the builder already holds under a name rather than
     * replacing them.
     */
    private fun putHeadersBlock(mHeaders: Map<String, String>?): HeadersBuilder.() -> Unit {
        return {
            if (mHeaders != null) {
                for ((k, v) in mHeaders) {
                    append(k, v)
                }
            }
        }
    }

    /**
     * Returns asyncPost's URL block: HTTPS, the resolved host, an optional port, and a path set
     * from segments. A null host throws inside the lambda when Ktor applies it, not when this
     * function is called.
     */
    private fun putUrlBlock(mHost: String?, mPort: Int?, segments: List<String>): URLBuilder.(URLBuilder) -> Unit {
        return {
            protocol = URLProtocol.HTTPS
            if (mHost == null) throw Exception("Host can't be null") else host = mHost
            if (mPort != null) port = mPort

            path(*segments.toTypedArray())
        }
    }

    /**
     * Appends each entry of headersMap to the request's headers for postJsonWithFlow; a null map
     * adds nothing.
     */
    private class NetworkApiCallImplSyncPostHeaders(private val headersMap: Map<String, String>?) :
        (HeadersBuilder) -> Unit {
        override fun invoke(headersBuilder: HeadersBuilder) {
            headersMap?.let { headers ->
                for ((key, value) in headers) {
                    headersBuilder.append(key, value)
                }
            }
        }
    }

    /**
     * URL block for postJsonWithFlow. Ktor's url(block) passes the request's URL builder as both
     * arguments, so setting fields on urlBuilder changes the request URL. A null host throws when
     * Ktor runs the block.
     */
    private class NetworkApiCallImplSyncPostUrl(
        private val url: String?,
        private val port: Int?,
        private val segments: List<String>
    ) : (URLBuilder, URLBuilder) -> Unit {
        override fun invoke(urlBuilder: URLBuilder, builder: URLBuilder) {
            urlBuilder.protocol = URLProtocol.HTTPS
            if (url != null) {
                urlBuilder.host = url
            } else {
                throw Exception("Host can't be null")
            }
            port?.let { urlBuilder.port = it }
            // path() sets the whole path from segments, replacing any path already on the builder.
            urlBuilder.path(*segments.toTypedArray())
        }
    }
}
