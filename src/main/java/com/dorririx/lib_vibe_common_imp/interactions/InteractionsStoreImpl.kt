/*
 * Implements InteractionsStore over HTTPS: it fetches interactions with a GET and parses the body,
 * and it posts sticky or reaction messages as JSON wrapped in an InteractionApiPostData envelope.
 * Both network paths read host, port and application headers from the network config held by
 * networkClient, merge the caller's headers, and send through the shared Ktor httpClient. They log
 * the exchange through networkLogger whether the call succeeds or throws. The outcome is mapped
 * first to NetworkResult and then to ResultState. The posting overloads encode on
 * defaultDispatcher, then hand the JSON to the private sender, which switches to ioDispatcher, and
 * no state is kept between calls beyond the injected collaborators.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.common.network.NetworkResult
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.ReactionsRequest
import com.dorririx.lib_vibe_common_api.data.SendInteractionInitData
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger
import interaction.InteractionApiPostData
import interaction.InteractionsData
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import app.network.NetworkResponse
import oo.ResultState
import store.InteractionsStore

/**
 * interactionsParser turns a fetched body into InteractionsData, while appSerializer supplies the
 * Json instance used to encode outgoing messages.
 */
class InteractionsStoreImpl(
    private val networkClient: NetworkClientNew,
    private val interactionsParser: InteractionsParser,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val appSerializer: AppSerializer
) : InteractionsStore {

    /**
     * Success carries parsed data only when a response body was read; exceptions during the
     * request become Error wrapping KtorNetworkError, while exceptions from parsing or other steps
     * reach the outer catch and become Error with the raw exception.
     */
    override suspend fun getReactionsFromNetwork(data: ReactionsRequest): ResultState<InteractionsData> {
        return withContext(ioDispatcher) {
            // This call sits outside the try, so an exception from splitPathSegments escapes this
            // method instead of becoming ResultState.Error.
            val pathList = data.path.splitPathSegments()
            val queryParams = data.queryParams
            try {
                val customHeaders = data.customHeaders
                val isVideoFeedRequest = data.isVideoFeedRequest
                // A null path list appends no segments, so the GET goes to the host root.
                val segments = pathList ?: emptyList()
                val requestMethod = HttpMethod.Get
                // When no config is available, requestHost stays null, the builder below throws,
                // and the call ends as a logged Failure rather than escaping.
                val config = networkClient.platformCommonClient.networkConfigProvider?.networkClient
                // Video feed requests go to the BFF host, everything else to the app host
                val requestHost = if (isVideoFeedRequest == true) config?.bffHost else config?.appHost
                // toMutableMap copies the config headers, so putAll never changes the config's own
                // map, and a custom header replaces an application header with the same key. When
                // config or applicationHeaders is null, requestHeaders stays null and no headers
                // are sent, not even customHeaders.
                val requestHeaders = config?.applicationHeaders?.toMutableMap()?.also {
                    if (customHeaders != null) {
                        it.putAll(customHeaders)
                    }
                }
                val requestPort = config?.port

                val result = try {
                    val response: HttpResponse? = networkClient.platformCommonClient.httpClient.request {
                        method = requestMethod
                        url {
                            protocol = URLProtocol.HTTPS
                            // This throw happens inside the inner try, so a missing host is logged
                            // and returned as Failure.
                            host = requestHost ?: throw Exception("Host can't be null")
                            // Without a configured port, the URL keeps the protocol's default
                            // port.
                            if (requestPort != null) {
                                port = requestPort
                            }
                            // Each entry becomes its own path segment, for example a list of "a"
                            // and "b" gives /a/b.
                            appendPathSegments(*segments.toTypedArray())
                        }
                        headers {
                            requestHeaders?.forEach { (key, value) -> append(key, value) }
                        }
                        contentType(ContentType.Application.Json)
                        queryParams?.forEach { (key, value) -> parameter(key, value) }
                    }
                    val protocolName = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    // No status check happens here, so whether a non-2xx reply arrives as a body
                    // or as an exception depends on how httpClient is configured.
                    val successResponse = response?.body<String>()
                    // Only the first value of each header name is kept, so a header sent twice
                    // keeps just its first value in both the log and the result.
                    val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }
                        ?: emptyMap()
                    // The logger is optional; missing timestamps are logged as -1, and the version
                    // is formatted as name/major.minor, for example HTTP/1.1.
                    networkClient.networkLogger?.logExchange(
                        protocolName,
                        requestHost,
                        segments,
                        queryParams,
                        requestMethod.value,
                        loggedHeaders,
                        null,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        successResponse,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        networkClient.isLoggingEnabled
                    )
                    // The body and the flattened headers are wrapped together so the mapping step
                    // below can read the body back.
                    NetworkResult.Success(NetworkResponse(successResponse, responseHeaders))
                } catch (e: Exception) {
                    // On any request failure, the exchange is still logged with -1 timestamps and
                    // null body, version and status, so the attempt appears in the log even
                    // without a response.
                    AppLogger.log("NetworkClientNew failure " + e.message)
                    val protocolName = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseHeaders = emptyMap<String, String>()
                    networkClient.networkLogger?.logExchange(
                        protocolName,
                        requestHost,
                        segments,
                        queryParams,
                        requestMethod.value,
                        loggedHeaders,
                        null,
                        -1L,
                        responseHeaders,
                        null,
                        -1L,
                        null,
                        null,
                        networkClient.isLoggingEnabled
                    )
                    NetworkResult.Failure(KtorNetworkError(e))
                }

                // The result built above is only ever Success or Failure, so the else branch is
                // not reached from this method.
                val parsed = when (result) {
                    is NetworkResult.Success<*> -> {
                        // Success is generic, so the body is cast back to String; a null body
                        // becomes EmptyServerResponse instead of being parsed.
                        val successResponse = (result.data as NetworkResponse<*>?)?.responseBody as String?
                        if (successResponse != null) {
                            // An exception thrown by parse is not caught by the inner try; the
                            // outer catch turns it into Error.
                            ResultState.Success(interactionsParser.parse(successResponse))
                        } else {
                            ResultState.Error(EmptyServerResponse())
                        }
                    }
                    is NetworkResult.Failure -> ResultState.Error(result.error)
                    else -> ResultState.Error(IllegalStateException())
                }

                parsed
            } catch (e: Exception) {
                ResultState.Error(e)
            }
        }
    }

    /**
     * Wraps the sticky note in an InteractionApiPostData and posts it as JSON.
     */
    override suspend fun postInteraction(
        data: StickyInteractionMessage,
        sendInteractionInitData: SendInteractionInitData
    ): ResultState<String> {
        // Encoding runs on defaultDispatcher, and sendInteractionToNetwork then moves the request
        // itself onto ioDispatcher.
        return withContext(defaultDispatcher) {
            val requestEnvelope = InteractionApiPostData(data)
            val json = appSerializer.json
            // InteractionApiPostData is generic, so its serializer must be built from the
            // message's serializer to encode the wrapped sticky message.
            val requestJson = json.encodeToString(InteractionApiPostData.serializer(StickyInteractionMessage.serializer()), requestEnvelope)
            sendInteractionToNetwork(
                data = requestJson,
                sendInteractionInitData = sendInteractionInitData
            )
        }
    }

    /**
     * Wraps the reaction in an InteractionApiPostData and posts it as JSON.
     */
    override suspend fun postInteraction(
        data: ReactionInteractionMessage,
        sendInteractionInitData: SendInteractionInitData
    ): ResultState<String> {
        return withContext(defaultDispatcher) {
            val requestEnvelope = InteractionApiPostData(data)
            val json = appSerializer.json
            // Same envelope encoding as the sticky overload, built from the reaction message's
            // serializer.
            val requestJson = json.encodeToString(InteractionApiPostData.serializer(ReactionInteractionMessage.serializer()), requestEnvelope)
            sendInteractionToNetwork(
                data = requestJson,
                sendInteractionInitData = sendInteractionInitData
            )
        }
    }

    /**
     * Posts an already serialized JSON string. Interactions always go to the BFF host, whatever the
     * request type.
     */
    private suspend fun sendInteractionToNetwork(
        data: String,
        sendInteractionInitData: SendInteractionInitData
    ): ResultState<String> {
        return withContext(ioDispatcher) {
            // This call sits outside the try, so an exception from splitPathSegments escapes this
            // method instead of becoming ResultState.Error.
            val pathList = sendInteractionInitData.path.splitPathSegments()
            val queryParams = sendInteractionInitData.queryParams
            try {
                // data is a non-null String, so the setBody branch below always runs and the body
                // is always sent and logged.
                val requestBody: String? = data
                val customHeaders = sendInteractionInitData.customHeaders
                val segments = pathList ?: emptyList()
                val requestMethod = HttpMethod.Post
                val config = networkClient.platformCommonClient.networkConfigProvider?.networkClient
                // With no config or no bffHost, the builder throws inside the inner try and the
                // post ends as a logged Failure.
                val requestHost = config?.bffHost
                // As with the GET, caller headers override same-named application headers and are
                // dropped when the config has no headers.
                val requestHeaders = config?.applicationHeaders?.toMutableMap()?.also {
                    if (customHeaders != null) {
                        it.putAll(customHeaders)
                    }
                }
                val requestPort = config?.port

                val result = try {
                    val response: HttpResponse? = networkClient.platformCommonClient.httpClient.request {
                        method = requestMethod
                        url {
                            protocol = URLProtocol.HTTPS
                            host = requestHost ?: throw Exception("Host can't be null")
                            if (requestPort != null) {
                                port = requestPort
                            }
                            appendPathSegments(*segments.toTypedArray())
                        }
                        if (requestBody != null) {
                            // The JSON text is sent as-is; the content type set below labels it as
                            // application/json.
                            setBody<Any?>(requestBody)
                        }
                        headers {
                            requestHeaders?.forEach { (key, value) -> append(key, value) }
                        }
                        contentType(ContentType.Application.Json)
                        queryParams?.forEach { (key, value) -> parameter(key, value) }
                    }
                    val protocolName = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val successResponse = response?.body<String>()
                    val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }
                        ?: emptyMap()
                    // Unlike the GET, the request body is passed to the logger on both the success
                    // and the failure paths.
                    networkClient.networkLogger?.logExchange(
                        protocolName,
                        requestHost,
                        segments,
                        queryParams,
                        requestMethod.value,
                        loggedHeaders,
                        requestBody,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        successResponse,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        networkClient.isLoggingEnabled
                    )
                    NetworkResult.Success(NetworkResponse(successResponse, responseHeaders))
                } catch (e: Exception) {
                    AppLogger.log("NetworkClientNew failure " + e.message)
                    val protocolName = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseHeaders = emptyMap<String, String>()
                    networkClient.networkLogger?.logExchange(
                        protocolName,
                        requestHost,
                        segments,
                        queryParams,
                        requestMethod.value,
                        loggedHeaders,
                        requestBody,
                        -1L,
                        responseHeaders,
                        null,
                        -1L,
                        null,
                        null,
                        networkClient.isLoggingEnabled
                    )
                    NetworkResult.Failure(KtorNetworkError(e))
                }

                // The mapping matches the GET path, except that a non-null body is returned
                // without parsing.
                val parsed = when (result) {
                    is NetworkResult.Success<*> -> {
                        val successResponse = (result.data as NetworkResponse<*>?)?.responseBody as String?
                        if (successResponse != null) {
                            // The caller receives the raw response text, with the headers dropped.
                            ResultState.Success(successResponse)
                        } else {
                            ResultState.Error(EmptyServerResponse())
                        }
                    }
                    is NetworkResult.Failure -> ResultState.Error(result.error)
                    else -> ResultState.Error(IllegalStateException())
                }
                parsed
            } catch (e: Exception) {
                // Only exceptions raised after the path split land here; they are returned as
                // Error with the original exception.
                ResultState.Error(e)
            }
        }
    }
}
