/*
 * Loads and submits the AI creation screens' data over HTTP, running every call on the injected IO
 * dispatcher. The two reads delegate to helpers, while each POST runs its own pipeline: serialize
 * the request with syteVoParser, take host, port and headers from the shared client's config, send
 * JSON through Ktor, log the exchange, then parse the body. Transport failures become
 * Resource.Error in an inner try and are then mapped to Result2.Error. Parse and other failures
 * are caught by an outer catch, and coroutine cancellation is rethrown at both levels.
 */
package com.dorririx.ai_creation_impl.repository

import app.sytevo.api.SyteVoApi
import aicreationrepository.SyteVoRepository
import model.AiCreationRequestData
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.URLProtocol
import io.ktor.util.toMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

/**
 * ioDispatcher hosts every network call and parse. networkClient.platformCommonClient supplies the
 * Ktor client, the config and the logger. syteVoParser owns both JSON directions for the POST
 * bodies and responses.
 */
internal class SyteVoRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    internal val networkClient: NetworkClientNew,
    internal val syteVoParser: SyteVoApi
) : SyteVoRepository {

    /**
     * The pre-craft screen's data: a GET of the context-customisation path (GetPreCraftResponseLambda).
     */
    override suspend fun getPreCraftResponse(syteVoRequestData: AiCreationRequestData?): Result2<PreCraftScreenResponse?> {
        return withContext(ioDispatcher) {
            // A GetPreCraftResponseLambda is built with the request data and this repository, then
            // invoked with the withContext scope; whatever it returns becomes this method's
            // result.
            GetPreCraftResponseLambda(syteVoRequestData, this@SyteVoRepositoryImpl)(this)
        }
    }

    /**
     * The pre-edit screen's data: a GET of the asset-customisation path (fetchPreEditResponse).
     */
    override suspend fun getPreEditResponse(syteVoRequestData: AiCreationRequestData?): Result2<PreEditScreenResponse?> {
        return withContext(ioDispatcher) {
            fetchPreEditResponse(syteVoRequestData)
        }
    }

    override suspend fun callPostCraftScreenRequest(
        syteVoRequestData: AiCreationRequestData?,
        postCraftScreenRequest: PostCraftScreenRequest
    ): Result2<PostCraftScreenResponse?> {
        // Path splitting and serialization run on the caller's dispatcher, before withContext and
        // outside every try, so an exception thrown here reaches the caller instead of becoming a
        // Result2.Error.
        val request = postCraftScreenRequest
        val path = "/creation/ai/v1/context-customisation"
        val segments = path.splitPathSegments()
        val json = syteVoParser.serializePostCraftRequest(request)

        return withContext(ioDispatcher) {
            try {
                val commonClient = networkClient.platformCommonClient
                // A null split result falls back to an empty segment list, so the override check,
                // the URL and the log entry all still get a list.
                val pathSegments = segments ?: emptyList()
                val method = HttpMethod.Post
                // Config and every value read from it may be null; each later use is
                // null-tolerant, so a missing provider yields a null host, port and headers rather
                // than an immediate failure.
                val config = commonClient.networkConfigProvider?.networkClient
                val hostOverride = config?.partnerPathSegment
                var requestHost = config?.bffHost
                // Replace the configured host when an override applies to these path segments
                if (hostOverride.pathMatches(pathSegments)) {
                    requestHost = hostOverride.resolveUrl(requestHost)
                }
                // This header map is used twice: appended to the request and passed to the logger.
                // A null map sends no extra headers and logs an empty map.
                val requestHeaders = config?.applicationHeaders?.toMutableMap()
                val requestPort = config?.port

                // The inner try turns only the send, the body read and the success logging into a
                // Resource. Anything thrown while parsing below is handled by the outer catch.
                val result = try {
                    val response: HttpResponse? = commonClient.httpClient.request {
                        this.method = method
                        // Over HTTPS, as the GETs go; a null host throws and ends as Resource.Error.
                        url { postCraftUrl(requestHost, requestPort, pathSegments) }
                        // The body is set only when serialization produced a value; otherwise the
                        // POST goes out with no body but still has the JSON content type.
                        json?.let { setBody<Any>(it) }
                        headers {
                            requestHeaders?.forEach { (key, value) -> append(key, value) }
                        }
                        contentType(ContentType.Application.Json)
                    }
                    // The logged scheme is always the HTTPS name, taken from the constant rather
                    // than from the response.
                    val scheme = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    // The body is read once as a String. The same text goes to the logger and then
                    // to the parser, so it never has to be read a second time.
                    val responseBody = response?.body<String>()
                    val responseHeaders =
                        response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                    commonClient.networkLogger?.logExchange(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        commonClient.isLoggingEnabled
                    )
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                } catch (e: Exception) {
                    // Cancellation must propagate so the coroutine can stop; without this check it
                    // would be logged and returned as a network error.
                    if (e is CancellationException) throw e
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val scheme = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseBody: String? = null
                    val responseHeaders = emptyMap<String, String>()
                    // The failed attempt is still logged, with no response body, empty response
                    // headers, -1 times and null version and status.
                    commonClient.networkLogger?.logExchange(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        -1L,
                        responseHeaders,
                        responseBody,
                        -1L,
                        null,
                        null,
                        commonClient.isLoggingEnabled
                    )
                    NetworkResponse(responseBody, responseHeaders)
                    Resource.Error(KtorNetworkError(e))
                }

                // Success with a body is parsed. Success with a null body gives
                // EmptyServerResponse. An Error passes its exception through, and any other
                // Resource state gives IllegalStateException.
                if (result is Resource.Success) {
                    val responseBody: String? = result.data.responseBody
                    if (responseBody != null) {
                        // Anything the parser throws skips these branches and is returned by the
                        // outer catch as Result2.Error.
                        val parsedResponse = syteVoParser.parsePostCraftResponse(responseBody)
                        Result2.Success(parsedResponse)
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                } else if (result is Resource.Error) {
                    Result2.Error(result.exception)
                } else {
                    Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                // Same cancellation rule as the inner catch; any other failure is printed to
                // stdout and returned as the error result.
                if (e is CancellationException) throw e
                println("postCraftScreen API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
    }

    /**
     * Same pipeline as callPostCraftScreenRequest, but with the asset-customisation path, the edit
     * serializer and parser, and a different URL builder.
     */
    override suspend fun callPostEditScreenRequest(
        syteVoRequestData: AiCreationRequestData?,
        postEditScreenRequest: PostEditScreenRequest
    ): Result2<PostEditScreenResponse?> {
        val request = postEditScreenRequest
        val path = "/creation/ai/v1/asset-customisation"
        val segments = path.splitPathSegments()
        val json = syteVoParser.serializePostEditRequest(request)

        return withContext(ioDispatcher) {
            try {
                val commonClient = networkClient.platformCommonClient
                val pathSegments = segments ?: emptyList()
                val method = HttpMethod.Post
                val config = commonClient.networkConfigProvider?.networkClient
                val hostOverride = config?.partnerPathSegment
                var requestHost = config?.bffHost
                // Replace the configured host when an override applies to these path segments
                if (hostOverride.pathMatches(pathSegments)) {
                    requestHost = hostOverride.resolveUrl(requestHost)
                }
                val requestHeaders = config?.applicationHeaders?.toMutableMap()
                val requestPort = config?.port

                val result = try {
                    val response: HttpResponse? = commonClient.httpClient.request {
                        this.method = method
                        // A PostEditScreenRequestUrl is built from host, port and segments and
                        // then invoked with the URL builder passed as both arguments.
                        url { PostEditScreenRequestUrl(requestHost, requestPort, pathSegments)(this, this) }
                        json?.let { setBody<Any>(it) }
                        headers {
                            requestHeaders?.forEach { (key, value) -> append(key, value) }
                        }
                        contentType(ContentType.Application.Json)
                    }
                    val scheme = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseBody = response?.body<String>()
                    val responseHeaders =
                        response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                    commonClient.networkLogger?.logExchange(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        commonClient.isLoggingEnabled
                    )
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val scheme = URLProtocol.HTTPS.name
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseBody: String? = null
                    val responseHeaders = emptyMap<String, String>()
                    commonClient.networkLogger?.logExchange(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        -1L,
                        responseHeaders,
                        responseBody,
                        -1L,
                        null,
                        null,
                        commonClient.isLoggingEnabled
                    )
                    NetworkResponse(responseBody, responseHeaders)
                    Resource.Error(KtorNetworkError(e))
                }

                if (result is Resource.Success) {
                    val responseBody: String? = result.data.responseBody
                    if (responseBody != null) {
                        // Parsed with the edit parser; as with the craft call, its exceptions go
                        // to the outer catch.
                        val parsedResponse = syteVoParser.parsePostEditResponse(responseBody)
                        Result2.Success(parsedResponse)
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                } else if (result is Resource.Error) {
                    Result2.Error(result.exception)
                } else {
                    Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // The message names the edit call so that its failures can be told apart from the
                // craft call's in stdout.
                println("postEditScreen API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
    }
}
