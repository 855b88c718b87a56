/*
 * Posts reactions on entities and runs the commerce product search over HTTPS, each call moved
 * onto the injected IO dispatcher. Both requests follow the same flow. The host, port and headers
 * come from the platform client's network config, with the host swapped when the path matches the
 * partner segment. A JSON POST is built with Ktor, and the exchange goes to the client's network
 * logger on success and on failure. The response body then goes to the CommerceParser. Inside the
 * request flow, a transport failure becomes Result2.Error wrapping KtorNetworkError, a missing
 * body becomes EmptyServerResponse, and any other exception is returned as the error itself.
 * postReactionOnEntity only prepares the path and body, then hands them to a private helper that
 * repeats the request flow.
 */
package com.dorririx.shop.impl.miniPdp

import app.buzz.CommerceParser
import app.buzz.ReactionRepository
import app.network.NetworkResponse
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.PostReactionOnEntityInitData
import io.ProductDetailsInitData
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * The parser both serializes outgoing reaction data and parses responses. networkClient is only
 * read for its platformCommonClient, which supplies the HTTP client, config, logger and logging
 * flag.
 */
class MiniPdpRemoteDataSource(
    private val parser: CommerceParser,
    private val networkClient: NetworkClientNew,
    private val ioDispatcher: CoroutineDispatcher,
) : ReactionRepository {
    /**
     * The endpoint is built by text replacement on a template. For entityType "POST" and entityId
     * 42 it becomes /live/interactions/POST/42/reaction. With null init data, both values print as
     * "null", giving /live/interactions/null/null/reaction.
     */
    override suspend fun postReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse?> =
        withContext(ioDispatcher) {
            // Fill the entity placeholders; an explicit endpoint from the init data takes precedence.
            val resolvedEndpoint =
                "/live/interactions/entityType/entityId/reaction"
                    .replace("entityType", postReactionOnEntityInitData?.entityType.toString())
                    .replace("entityId", postReactionOnEntityInitData?.entityId.toString())

            // A non-null urlEndPoint replaces the built template completely, so the entity fields
            // are then ignored.
            val urlEndpoint = postReactionOnEntityInitData?.urlEndPoint ?: resolvedEndpoint
            // The segments may come back null, and the helper then sends the request to the root
            // path.
            val segments = urlEndpoint.splitPathSegments()
            // The body is serialized to a String here, before the helper runs. The helper sends it
            // unchanged with a JSON content type.
            val requestBody = parser.serializeReactionOnEntityPostData(reactionOnEntityPostData)
            // These caller headers are laid over the configured application headers in the helper.
            // They are dropped when the config has no application headers.
            val headers = postReactionOnEntityInitData?.headers
            // Null query params mean no parameters are appended to the reaction URL.
            val queryParams = postReactionOnEntityInitData?.queryParams
            postRemoteEntityReaction(
                segment = segments,
                requestBody = requestBody,
                headers = headers,
                queryParams = queryParams,
            )
        }

    /**
     * Uses a fixed search path and sends initData.request as the body. On success the body text is
     * parsed with parseCommerceListResponse.
     */
    override suspend fun fetchCommerceList(
        initData: ProductDetailsInitData
    ): Result2<CommerceListResponse?> =
        withContext(ioDispatcher) {
            val segments = "/commerce/v1/product/search".splitPathSegments()
            // Any query part of the fixed path string is carried over into queryParams. The
            // LinkedHashMap keeps insertion order, so the parameters are appended to the URL in
            // that order.
            val parsedQueryParams = "/commerce/v1/product/search".parseQueryParams()
            val queryParams = LinkedHashMap<String, String>()
            queryParams.putAll(parsedQueryParams)
            try {
                val request = initData.request
                val headers = initData.headers
                val networkClientNew = networkClient.platformCommonClient
                // Null segments are treated as an empty path, which targets the host root.
                val urlSegments = segments ?: emptyList()
                val method = HttpMethod.Post

                // Resolve base host once and optionally swap for partner endpoints.
                val networkConfig =
                    networkClientNew
                        .networkConfigProvider
                        ?.networkClient
                // The partner segment and the BFF host are both nullable. pathMatches and
                // resolveUrl are called on the possibly null values, and the result decides the
                // final host.
                val partnerPathSegment = networkConfig?.partnerPathSegment
                val baseHost = networkConfig?.bffHost
                val host =
                    if (partnerPathSegment.pathMatches(urlSegments)) {
                        // When the search path matches the partner segment, the host comes from
                        // resolving the partner segment against the base host rather than the
                        // plain BFF host.
                        partnerPathSegment.resolveUrl(baseHost)
                    } else {
                        baseHost
                    }
                // The caller headers are put after the configured ones, so they win on a shared
                // name. For example, config {A:1, B:2} merged with caller {B:3} gives {A:1, B:3}.
                // A null config header map leaves the result null.
                val applicationHeaders =
                    networkConfig
                        ?.applicationHeaders
                        ?.toMutableMap()
                        ?.apply {
                            headers?.let { putAll(it) }
                        }
                // When the port is null it is left unset, and Ktor falls back to the default port
                // for HTTPS.
                val port = networkConfig?.port

                // This inner try turns request failures into Resource.Error after logging them.
                // Parsing happens later, under the outer try.
                val resource =
                    try {
                        val httpClient = networkClientNew.httpClient
                        val requestBuilder =
                            HttpRequestBuilder().apply {
                                this.method = method
                                url {
                                    protocol = URLProtocol.HTTPS
                                    // A null host throws inside the builder. The inner catch
                                    // handles it, so it is logged with a null host and returned as
                                    // KtorNetworkError.
                                    this.host = host ?: throw Exception("Host can't be null")
                                    port?.let { this.port = it }
                                    // Each segment is added as a separate path part, which Ktor
                                    // encodes on its own. An empty list leaves only the root path.
                                    path(*urlSegments.toTypedArray())
                                }

                                // The request object is passed as Any?, so turning it into JSON is
                                // left to the HTTP client's configured serialization. A null
                                // request sends no body at all.
                                if (request != null) {
                                    setBody<Any?>(request)
                                }

                                headers {
                                    applicationHeaders?.forEach {
                                        append(it.key, it.value)
                                    }
                                }

                                // The JSON content type is set even when no body was attached.
                                contentType(ContentType.Application.Json)
                                queryParams.forEach { (key, value) ->
                                    parameter(key, value)
                                }
                            }

                        // Executing the statement sends the request. Any exception it throws, or
                        // that comes from reading the body below, ends in the inner catch.
                        val response: HttpResponse? = HttpStatement(requestBuilder, httpClient).execute()
                        val protocolName = URLProtocol.HTTPS.name
                        // The logged request headers are the merged map, or an empty map when the
                        // config gave none.
                        val requestHeaders = applicationHeaders ?: emptyMap()

                        // Extract response body
                        val bodyString = response?.call?.body<String>()

                        // Extract headers, keeping the first value of each
                        val responseHeaders =
                            response
                                ?.headers
                                ?.toMap()
                                ?.mapValues { entry ->
                                    entry.value.first()
                                }
                                ?: emptyMap()

                        // Logging
                        networkClientNew.networkLogger?.logExchange(
                            protocolName,
                            host,
                            urlSegments,
                            queryParams,
                            method.value,
                            requestHeaders,
                            request,
                            response?.requestTime?.timestamp ?: -1L,
                            responseHeaders,
                            bodyString,
                            response?.responseTime?.timestamp ?: -1L,
                            response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                            response?.status?.value,
                            networkClientNew.isLoggingEnabled,
                        )

                        // Missing request or response timestamps are logged as -1. responseHeaders
                        // keeps only the first value for each name, so a header sent twice, such
                        // as two Set-Cookie lines, reaches the caller as one value.
                        Resource.Success(NetworkResponse(bodyString, responseHeaders))
                    } catch (ex: Exception) {
                        // The failure log records -1 timestamps and a null protocol version,
                        // status and body, since no usable response exists.
                        AppLogger.log("NetworkClientNew failure " + ex.message)
                        val protocolName = URLProtocol.HTTPS.name
                        val requestHeaders = applicationHeaders ?: emptyMap()
                        val bodyString: String? = null
                        val responseHeaders = emptyMap<String, String>()
                        networkClientNew.networkLogger?.logExchange(
                            protocolName,
                            host,
                            urlSegments,
                            queryParams,
                            method.value,
                            requestHeaders,
                            request,
                            -1L,
                            responseHeaders,
                            bodyString,
                            -1L,
                            null,
                            null,
                            networkClientNew.isLoggingEnabled,
                        )
                        NetworkResponse(bodyString, responseHeaders)
                        // The caught exception is wrapped in KtorNetworkError, and the when below
                        // returns it as the Result2 error.
                        Resource.Error(KtorNetworkError(ex))
                    }

                // --- parse success ---
                when (resource) {
                    is Resource.Success -> {
                        // Only a null body counts as empty. An empty string is non-null and is
                        // still handed to the parser.
                        val body = resource.data.responseBody
                        if (body != null) {
                            // If the parser throws, the outer catch returns that exception as
                            // Result2.Error.
                            Result2.Success(parser.parseCommerceListResponse(body))
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(resource.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                // The outer catch prints to standard output rather than AppLogger, then returns
                // the exception as Result2.Error.
                println("fetchProductDetails API Failure: ${e.message}")
                Result2.Error(e)
            }
        }

    /**
     * Shares the request flow of fetchCommerceList but takes a pre-serialized body and nullable
     * query params.
     */
    private suspend fun postRemoteEntityReaction(
        segment: List<String>?,
        requestBody: String?,
        headers: Map<String, String>?,
        queryParams: Map<String, String>?,
    ): Result2<ReactionOnEntityApiResponse?> =
        withContext(ioDispatcher) {
            // The outer try catches parser failures and anything thrown outside the request block,
            // for example while reading the network config.
            try {
                val networkClientNew = networkClient.platformCommonClient
                // A null segment list gives an empty path, so the request goes to the host root.
                val segments = segment ?: emptyList()
                val method = HttpMethod.Post

                // Resolve base host once and optionally swap for partner endpoints.
                val networkConfig =
                    networkClientNew
                        .networkConfigProvider
                        ?.networkClient
                val partnerPathSegment = networkConfig?.partnerPathSegment
                val baseHost = networkConfig?.bffHost
                // This uses the same partner-path rule as the search, so a reaction endpoint that
                // matches the partner segment is sent to the resolved partner host.
                val host =
                    if (partnerPathSegment.pathMatches(segments)) {
                        partnerPathSegment.resolveUrl(baseHost)
                    } else {
                        baseHost
                    }
                // Same merge as in fetchCommerceList: caller headers override configured ones,
                // and no headers are sent at all when the config gives none.
                val applicationHeaders =
                    networkConfig
                        ?.applicationHeaders
                        ?.toMutableMap()
                        ?.apply {
                            headers?.let { putAll(it) }
                        }
                // A null port is left unset, so the HTTPS default applies.
                val port = networkConfig?.port

                val resource =
                    try {
                        val httpClient = networkClientNew.httpClient
                        val requestBuilder =
                            HttpRequestBuilder().apply {
                                this.method = method
                                url {
                                    protocol = URLProtocol.HTTPS
                                    // A missing host aborts the request here. The abort is logged
                                    // and returned as KtorNetworkError, not as an uncaught
                                    // exception.
                                    this.host = host ?: throw Exception("Host can't be null")
                                    port?.let { this.port = it }
                                    path(*segments.toTypedArray())
                                }

                                // The body is already a serialized String, so it is sent as text.
                                // A null body from the serializer means no body is attached.
                                if (requestBody != null) {
                                    setBody<Any?>(requestBody)
                                }

                                headers {
                                    applicationHeaders?.forEach {
                                        append(it.key, it.value)
                                    }
                                }

                                contentType(ContentType.Application.Json)
                                // This differs from the search flow because the reaction call may
                                // have no query params. null skips this loop entirely.
                                queryParams?.forEach { (key, value) ->
                                    parameter(key, value)
                                }
                            }

                        // Exceptions from sending the request or reading its body fall to the
                        // inner catch below.
                        val response: HttpResponse? = HttpStatement(requestBuilder, httpClient).execute()
                        val protocolName = URLProtocol.HTTPS.name
                        val requestHeaders = applicationHeaders ?: emptyMap()

                        // Extract response body
                        val bodyString = response?.call?.body<String>()

                        // Extract headers, keeping the first value of each
                        val responseHeaders =
                            response
                                ?.headers
                                ?.toMap()
                                ?.mapValues { entry ->
                                    entry.value.first()
                                }
                                ?: emptyMap()

                        // Logging
                        networkClientNew.networkLogger?.logExchange(
                            protocolName,
                            host,
                            segments,
                            queryParams,
                            method.value,
                            requestHeaders,
                            requestBody,
                            response?.requestTime?.timestamp ?: -1L,
                            responseHeaders,
                            bodyString,
                            response?.responseTime?.timestamp ?: -1L,
                            response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                            response?.status?.value,
                            networkClientNew.isLoggingEnabled,
                        )

                        // Any response that is read without throwing is wrapped as success, with
                        // its body text and the first value of each header.
                        Resource.Success(NetworkResponse(bodyString, responseHeaders))
                    } catch (ex: Exception) {
                        // The failure is logged through AppLogger and then through the network
                        // logger, with empty response headers and no status.
                        AppLogger.log("NetworkClientNew failure " + ex.message)
                        val protocolName = URLProtocol.HTTPS.name
                        val requestHeaders = applicationHeaders ?: emptyMap()
                        val bodyString: String? = null
                        val responseHeaders = emptyMap<String, String>()
                        networkClientNew.networkLogger?.logExchange(
                            protocolName,
                            host,
                            segments,
                            queryParams,
                            method.value,
                            requestHeaders,
                            requestBody,
                            -1L,
                            responseHeaders,
                            bodyString,
                            -1L,
                            null,
                            null,
                            networkClientNew.isLoggingEnabled,
                        )
                        NetworkResponse(bodyString, responseHeaders)
                        // Transport and host errors reach the caller only as this wrapped
                        // KtorNetworkError.
                        Resource.Error(KtorNetworkError(ex))
                    }

                // --- parse success ---
                when (resource) {
                    is Resource.Success -> {
                        // A null body becomes EmptyServerResponse, while an empty string still
                        // goes to parsePostResponse.
                        val body = resource.data.responseBody
                        if (body != null) {
                            // The reaction response is parsed with parsePostResponse. If that
                            // parse throws, the outer catch returns the exception.
                            Result2.Success(parser.parsePostResponse(body))
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(resource.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                // Outer failures are printed to standard output and returned as Result2.Error with
                // the original exception.
                println("postRemoteReactionOnEntity API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
}
