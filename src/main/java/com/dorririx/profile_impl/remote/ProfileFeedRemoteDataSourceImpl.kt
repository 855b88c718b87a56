/*
 * Implements ProfileRepository over HTTPS. It issues a GET for the profile feed and a POST for a
 * reaction on an entity, both sent to the host taken from the network client's config. Each public
 * method switches to ioDispatcher and hands off to a private helper. That helper builds the path,
 * query parameters and headers, sends the request, and passes the exchange to the client's
 * networkLogger whether it succeeds or fails. It then turns the intermediate Resource into a
 * Result2, parsing the body with BffSerializer. Exceptions raised while building, sending or
 * parsing are caught and returned as Result2.Error instead of being thrown to the caller.
 */
package com.dorririx.profile_impl.remote

import app.bff.BffSerializer
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.network.NetworkResponse
import app.profile.ProfileBaseInitData
import app.profile.ProfileEntityInitData
import profile.repository.ProfileRepository
import app.state2.Result2

/**
 * The serializer parses feed and reaction responses and serializes reaction bodies. The network
 * client supplies the HTTP client, config, logger and provider flags. Every method wraps its work
 * in withContext on ioDispatcher, so nested calls stay on the same dispatcher.
 */
class ProfileFeedRemoteDataSourceImpl(
    private val profileFeedParser: BffSerializer,
    private val networkClient: NetworkClientNew,
    private val ioDispatcher: CoroutineDispatcher
) : ProfileRepository {

    /**
     * A null init data or a null urlEndPoint falls back to "/account/v1/profile". For example,
     * fetchProfile(null) sends a GET to that path with no request-specific headers or query
     * parameters.
     */
    override suspend fun fetchProfile(profileBaseInitData: ProfileBaseInitData?): Result2<ProfileFeedApiResponse> {
        return withContext(ioDispatcher) {
            val urlEndpoint = profileBaseInitData?.urlEndPoint ?: "/account/v1/profile"
            fetchRemoteProfileFeedWithURL(urlEndpoint, profileBaseInitData)
        }
    }

    /**
     * Unlike fetchProfile there is no default endpoint, so a refresh needs init data that carries
     * urlEndPoint.
     */
    override suspend fun refreshProfile(profileBaseInitData: ProfileBaseInitData?): Result2<ProfileFeedApiResponse> {
        return withContext(ioDispatcher) {
            fetchRemoteNextProfileFeed(profileBaseInitData)
        }
    }

    private suspend fun fetchRemoteNextProfileFeed(profileBaseInitData: ProfileBaseInitData?): Result2<ProfileFeedApiResponse> {
        return withContext(ioDispatcher) {
            // With no endpoint, the return@withContext exits the block with
            // Result2.Error(IllegalStateException) and no request is made.
            val urlEndpoint = profileBaseInitData?.urlEndPoint ?: return@withContext Result2.Error(IllegalStateException())
            fetchRemoteProfileFeedWithURL(urlEndpoint, profileBaseInitData)
        }
    }

    /**
     * Shared GET path for fetchProfile and refreshProfile. Query parameters parsed from the URL go
     * into the map first and init data queryParams are added after them, so when both supply the
     * same key the init data value is the one sent.
     */
    private suspend fun fetchRemoteProfileFeedWithURL(url: String?, profileBaseInitData: ProfileBaseInitData?): Result2<ProfileFeedApiResponse> {
        return withContext(ioDispatcher) {
            val urlPathSegments =  url.splitPathSegments()
            val mergedQueryParams = mutableMapOf<String, String>()
            url?.let { it.parseQueryParams() }?.let { mergedQueryParams.putAll(it) }
            profileBaseInitData?.queryParams?.let { mergedQueryParams.putAll(it) }
            try {
                val client = networkClient.platformCommonClient
                // If the URL yields no segments, an empty list is used and the request goes to the
                // host with no path.
                val segments = urlPathSegments ?: emptyList()
                val httpMethod = HttpMethod.Get
                val networkConfig = client.networkConfigProvider?.networkClient
                val partnerPathSegment = networkConfig?.partnerPathSegment
                var requestBffHost = networkConfig?.bffHost

                // When the configured partner path segment matches this request's segments, the
                // host becomes whatever resolveUrl returns for the configured bffHost. Otherwise
                // bffHost is used as is.
                if (partnerPathSegment.pathMatches(segments)) {
                    requestBffHost = partnerPathSegment.resolveUrl(requestBffHost)
                }

                // Important: create a copy of headers, and don't modify the original
                val combinedHeaders = networkConfig?.applicationHeaders?.toMutableMap()

                // Add any request-specific headers
                profileBaseInitData?.headers?.forEach {
                    // Request-specific headers are written into the copy after the application
                    // headers, so a repeated key takes the request's value.
                    combinedHeaders?.set(it.key, it.value)
                }
                // Exceptions thrown inside this inner try, including the null-host check below,
                // become Resource.Error wrapping KtorNetworkError and are still logged. Only
                // failures outside it reach the outer catch.
                val port = networkConfig?.port
                val result = try {
                    val httpClient = client.httpClient

                    val response: HttpResponse? = httpClient.request {
                        method = httpMethod
                        this.url {
                            this.protocol = URLProtocol.HTTPS
                            // A missing host throws here, inside the inner try, so it is reported
                            // as a network error rather than a crash.
                            this.host = requestBffHost ?: throw Exception("Host can't be null")
                            // A null config port leaves the URL builder's own port unchanged.
                            this.port = port ?: this.port
                            path(*segments.toTypedArray())
                        }
                        headers {
                            combinedHeaders?.forEach {
                                append(it.key, it.value)
                            }
                        }
                        contentType(ContentType.Application.Json)
                        // Add all query parameters
                        mergedQueryParams.forEach { (key, value) ->
                            parameter(key, value)
                        }
                    }
                    // Extract the response data
                    val protocolName = URLProtocol.HTTPS.name
                    // When there are no application headers, the logger gets an empty map instead
                    // of null.
                    val loggedRequestHeaders = combinedHeaders ?: emptyMap()
                    // The whole response body is read as a String, and that text is what the
                    // parser consumes later.
                    val responseBody = response?.body<String>()
                    // Multi-valued headers keep only their first value, and a header with no
                    // values maps to an empty string.
                    val responseHeaders = response?.headers?.toMap()?.mapValues { entry -> entry.value.firstOrNull().orEmpty() } ?: emptyMap()
                    // The request body argument is null because this is a GET. Missing request or
                    // response timestamps are logged as -1. The protocol version is formatted from
                    // name, major and minor, so HTTP 1.1 is logged as "HTTP/1.1".
                    client.networkLogger?.logExchange(
                        protocolName,
                        requestBffHost,
                        segments,
                        mergedQueryParams,
                        httpMethod.value,
                        loggedRequestHeaders,
                        null,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        client.httpClientProvider.isCronetActive
                    )
                    // Return the successful response with both body and headers
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                } catch (e: Exception) {
                    // The failure is logged with the same request details as a success, but with
                    // -1 timestamps, empty response headers and a null body, version and status.
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val protocolName = URLProtocol.HTTPS.name
                    val loggedRequestHeaders = combinedHeaders ?: emptyMap()
                    val failureResponseHeaders = emptyMap<String, String>()
                    client.networkLogger?.logExchange(
                        protocolName,
                        requestBffHost,
                        segments,
                        mergedQueryParams,
                        httpMethod.value,
                        loggedRequestHeaders,
                        null,
                        -1L,
                        failureResponseHeaders,
                        null,
                        -1L,
                        null,
                        null,
                        client.httpClientProvider.isCronetActive
                    )
                    NetworkResponse(null, failureResponseHeaders)
                    Resource.Error(KtorNetworkError(e))
                }

                // Collapses the Resource into the Result2 that callers receive. Only a Success
                // with a non-null body reaches the parser.
                when (result) {
                    is Resource.Success -> {
                        val responseBody = result.data?.responseBody
                        if (responseBody != null) {
                            // If the parser returns null, the !! assertion throws. The outer catch
                            // turns that into Result2.Error.
                            Result2.Success(profileFeedParser.parseProfileFeedResponse(responseBody)!!)
                        } else {
                            // A successful exchange with no body is reported as
                            // EmptyServerResponse and is not passed to the parser.
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> {
                        Result2.Error(result.exception)
                    }
                    else -> {
                        // Any Resource subtype other than Success or Error is reported as
                        // IllegalStateException.
                        Result2.Error(IllegalStateException())
                    }
                }
            } catch (e: Exception) {
                // Catches failures outside the inner request block, such as a parse error or the
                // !! assertion, and returns them as Result2.Error.
                println("getRemoteProfilefeedData API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
    }
    /**
     * POST counterpart of fetchRemoteProfileFeedWithURL. It takes ready-made segments, body,
     * headers and query parameters; nothing is parsed from a URL string here. Host resolution, the
     * logging on both outcomes and the Result2 mapping follow the same rules, but the response is
     * parsed with parsePostedData.
     */
    private suspend fun postRemoteEntityReaction(
        segment: List<String>?,
        requestBody: String?,
        headers: Map<String, String>?,
        queryParams: Map<String, String>?,
    ): Result2<ReactionOnEntityApiResponse> {
        return withContext(ioDispatcher) {
            try {
                val client = networkClient.platformCommonClient
                val urlPathSegments = segment ?: emptyList()
                val httpMethod = HttpMethod.Post
                val networkConfig = client.networkConfigProvider?.networkClient
                val partnerPathSegment = networkConfig?.partnerPathSegment
                var requestBffHost = networkConfig?.bffHost

                if (partnerPathSegment.pathMatches(urlPathSegments)){
                    requestBffHost =  partnerPathSegment.resolveUrl(requestBffHost)
                }
                // Caller headers are merged after the application headers, so a repeated key takes
                // the caller's value.
                val combinedHeaders = networkConfig?.applicationHeaders?.toMutableMap()
                headers?.let {
                    combinedHeaders?.putAll(it)
                }
                val port = networkConfig?.port
                // Exceptions thrown inside this inner try, including a null host or a failed send
                // or body read, become Resource.Error and are still logged.
                val result = try {
                    val httpClient = client.httpClient

                    val response: HttpResponse? = httpClient.request{
                        method = httpMethod
                        url {
                            this.protocol = URLProtocol.HTTPS
                            this.host = requestBffHost ?: throw Exception("Host can't be null")
                            this.port = port ?: this.port
                            path(*urlPathSegments.toTypedArray())
                        }
                        // A body is attached only when serialization produced a non-null string. A
                        // null body sends a POST with no content.
                        requestBody?.let { content ->
                            setBody<Any?>(content)
                        }
                        this.headers {
                            combinedHeaders?.forEach {
                                append(it.key, it.value)
                            }
                        }
                        contentType(ContentType.Application.Json)
                        // Add all query parameters
                        queryParams?.forEach { (key, value) ->
                            parameter(key, value)
                        }
                    }
                    // Extract the response data
                    val protocolName = URLProtocol.HTTPS.name
                    // When there are no application headers, the logger gets an empty map instead
                    // of null.
                    val loggedRequestHeaders = combinedHeaders ?: emptyMap()
                    val responseBody = response?.body<String>()
                    val responseHeaders = response?.headers?.toMap()?.mapValues { entry -> entry.value.firstOrNull().orEmpty() } ?: emptyMap()
                    // Unlike the GET logging, this passes the serialized request body, and the
                    // query parameters go to the logger exactly as given, possibly null.
                    client.networkLogger?.logExchange(
                        protocolName,
                        requestBffHost,
                        urlPathSegments,
                        queryParams,
                        httpMethod.value,
                        loggedRequestHeaders,
                        requestBody,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        client.httpClientProvider.isCronetActive
                    )
                    // Return the successful response with both body and headers
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                } catch (e: Exception) {
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val protocolName = URLProtocol.HTTPS.name
                    val loggedRequestHeaders = combinedHeaders ?: emptyMap()
                    val failureResponseHeaders = emptyMap<String, String>()
                    // The failure is logged with the request body but with -1 timestamps, empty
                    // response headers and a null response body, version and status.
                    client.networkLogger?.logExchange(
                        protocolName,
                        requestBffHost,
                        urlPathSegments,
                        queryParams,
                        httpMethod.value,
                        loggedRequestHeaders,
                        requestBody,
                        -1L,
                        failureResponseHeaders,
                        null,
                        -1L,
                        null,
                        null,
                        client.httpClientProvider.isCronetActive
                    )
                    NetworkResponse(null, failureResponseHeaders)
                    Resource.Error(KtorNetworkError(e))
                }

                // Collapses the Resource into the Result2 that callers receive. Only a Success
                // with a non-null body reaches parsePostedData.
                when (result) {
                    is Resource.Success -> {
                        val responseBody = result.data?.responseBody
                        if (responseBody != null) {
                            // If parsePostedData returns null, the !! assertion throws. The outer
                            // catch turns that into Result2.Error.
                            Result2.Success(profileFeedParser.parsePostedData(responseBody)!!)
                        } else {
                            // A successful exchange with no body is reported as
                            // EmptyServerResponse and is not parsed.
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> {
                        Result2.Error(result.exception)
                    }
                    else -> {
                        // Any Resource subtype other than Success or Error is reported as
                        // IllegalStateException.
                        Result2.Error(IllegalStateException())
                    }
                }
            } catch (e: Exception) {
                // Catches failures outside the inner request block, such as a parse error or the
                // !! assertion, and returns them as Result2.Error.
                println("postRemoteReactionOnEntity API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
    }

    /**
     * Builds the reaction path from the entity's type and id. An explicit urlEndPoint, when
     * present, replaces the built path completely.
     */
    private suspend fun postRemoteReactionOnEntity(
        profileEntityInitData: ProfileEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse> {
        return withContext(ioDispatcher) {
            var urlE = "/live/interactions/entityType/entityId/reaction"
            // The placeholders are filled through string templates. With entityType "post" and
            // entityId "42", the path becomes "/live/interactions/post/42/reaction". A null value
            // is inserted as the text "null".
            urlE = urlE.replace(oldValue = "entityType", newValue = "${profileEntityInitData?.entityType}")
            urlE = urlE.replace(oldValue = "entityId", newValue = "${profileEntityInitData?.entityId}")

            profileEntityInitData?.urlEndPoint?.let {
                urlE = it
            }

            // The headers and query parameters from the init data are passed through unchanged.
            // The serialized reaction becomes the JSON request body.
            val urlPathSegments =  urlE.splitPathSegments()
            val jsonContent = profileFeedParser.serializeReactionOnEntityPostData(reactionOnEntityPostData)

            postRemoteEntityReaction(
                segment = urlPathSegments,
                requestBody = jsonContent,
                headers = profileEntityInitData?.headers,
                queryParams = profileEntityInitData?.queryParams
            )
        }
    }

    /**
     * Public entry for posting a reaction. It delegates directly and returns that result
     * unchanged.
     */
    override suspend fun postReaction(
        profileEntityInitData: ProfileEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse> {
        return withContext(ioDispatcher) {
            postRemoteReactionOnEntity(
                profileEntityInitData = profileEntityInitData,
                reactionOnEntityPostData = reactionOnEntityPostData
            )
        }
    }
}
