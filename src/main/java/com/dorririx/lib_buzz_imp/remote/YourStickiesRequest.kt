/*
 * Fetches stickies data with a GET request to a fixed path and parses the body into a
 * YourStickiesApiResponse. The path is split into segments, and any query parameters parsed from
 * it are sent as request headers. The host comes from the client's network config and switches to
 * a resolved partner host when the path matches the partner segment. The request is built and run
 * by hand, and the exchange is logged on both success and failure. The outcome is wrapped first in
 * a Resource, then mapped to Result2.
 */
package com.dorririx.lib_buzz_imp.remote

import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.YourStickiesApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.j
import io.ktor.util.toMap
import io.StubThree

internal suspend fun BuzzFeedRemoteDataSourceImpl.fetchYourStickiesData(
    yourStickiesFeedInitData: StubThree?
): Result2<YourStickiesApiResponse> {
    val urlString = "/trend/interactions/v1/user-comment"
    // A null result is replaced by an empty segment list inside the try below.
    val segments: List<String>? = splitPathSegments(urlString)
    val requestHeaders = mutableMapOf<String, String>()
    // A null parse result adds no headers.
    QueryParser.parseQueryParams(urlString)?.let {
        requestHeaders.putAll(it)
    }

    // The outer try turns failures outside the request itself, such as getting the client or
    // parsing the body, into Result2.Error.
    return try {
        val networkClient: PlatformCommonClient = networkClientProvider.getNetworkClient()
        val pathSegments: List<String> = segments ?: emptyList()
        val httpMethod = HttpMethod.Get

        // Every config value here is nullable; if the config is missing, bffHost stays null.
        val defaultConfig = networkClient.networkConfigProvider?.networkClient
        val partnerPathSegment = defaultConfig?.partnerPathSegment
        val bffHost = defaultConfig?.bffHost
        // Partner paths are served from a host derived from the configured one
        val host: String? = if (pathMatches(partnerPathSegment, pathSegments)) {
            resolveUrl(partnerPathSegment, bffHost)
        } else {
            bffHost
        }
        val commonHeader = defaultConfig?.applicationHeaders?.toMutableMap()
        val port = defaultConfig?.port

        // Any Exception while building, sending or reading is logged and becomes Resource.Error
        // instead of propagating.
        val resource: Resource<NetworkResponse<String?>> = try {
            val httpClient = networkClient.httpClient
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.method = httpMethod
            requestBuilder.url {
                protocol = URLProtocol.d()
                // A null host throws here, so the failure branch logs the attempt and the call
                // ends as Resource.Error.
                this.host = host ?: throw Exception("Host can't be null")
                if (port != null) {
                    this.port = port
                }
                j(*pathSegments.toTypedArray<String>())
            }
            requestBuilder.headers {
                commonHeader?.forEach { (key, value) ->
                    e(key, value)
                }
            }
            requestBuilder.contentType(ContentType.Application.a())
            // header() appends rather than replaces, so a key present in both maps is sent twice.
            for ((key, value) in requestHeaders) {
                requestBuilder.header(key, value)
            }

            val postResponse = HttpStatement(requestBuilder, httpClient)
            // Response fields are read null-safely, and missing request or response timestamps are
            // logged as -1L.
            val res: HttpResponse? = postResponse.execute()
            val protocolName = URLProtocol.d().name
            val loggedHeaders = commonHeader ?: emptyMap()
            // The body is read as text, and the status code is only logged, never checked here.
            val response: String? = res?.body<String>()
            // Multi-valued headers keep only their first value, so two values a and b for one name
            // become just a.
            val serverHeaders: Map<String, String?> = res?.headers?.toMap()
                ?.mapValues { it.value.firstOrNull() }
                ?: emptyMap()
            // The logger gets the request details, both timestamps, server headers, body, the
            // version as name/major.minor (for example HTTP/1.1), the status and the
            // logging-enabled flag.
            networkClient.networkLogger?.logExchange(
                protocolName,
                host,
                pathSegments,
                requestHeaders,
                httpMethod.value,
                loggedHeaders,
                null,
                res?.requestTime?.timestamp ?: -1L,
                serverHeaders,
                response,
                res?.responseTime?.timestamp ?: -1L,
                res?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                res?.status?.value,
                networkClient.loggerConfig.isLoggingEnabled
            )
            Resource.Success(
                NetworkResponse(
                    responseBody = response,
                    serverHeaders = serverHeaders,
                )
            )
        } catch (exception: Exception) {
            AppLogger.Log2.log("NetworkClientNew failure ${exception.message}")
            val protocolName = URLProtocol.d().name
            val loggedHeaders = commonHeader ?: emptyMap()
            val serverHeaders = emptyMap<String, String?>()
            // Logs the same request details, with null body, version and status and -1L
            // timestamps, so failed attempts are logged too.
            networkClient.networkLogger?.logExchange(
                protocolName,
                host,
                pathSegments,
                requestHeaders,
                httpMethod.value,
                loggedHeaders,
                null,
                -1L,
                serverHeaders,
                null,
                -1L,
                null,
                null,
                networkClient.loggerConfig.isLoggingEnabled
            )
            NetworkResponse(
                responseBody = null,
                serverHeaders = serverHeaders,
            )
            // This KtorNetworkError is carried by Resource.Error and becomes the Result2.Error
            // payload below.
            Resource.Error(KtorNetworkError(exception))
        }

        // A Success with null data or a null body gives EmptyServerResponse; a non-null body goes
        // to buzzFeedParser. Any other Resource variant maps to IllegalStateException.
        when (resource) {
            is Resource.Success -> {
                val data = resource.data?.responseBody
                data?.let {
                    Result2.Success(buzzFeedParser.parse(it))
                } ?: Result2.Error(EmptyServerResponse())
            }

            is Resource.Error -> Result2.Error(resource.exception)
            else -> Result2.Error(IllegalStateException())
        }
    } catch (e: Exception) {
        // Only the message is printed; the exception itself is returned inside Result2.Error.
        println("getRemoteYourStickiesData API Failure: ${e.message}")
        Result2.Error(e)
    }
}
