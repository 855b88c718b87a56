/*
 * Sends the related-content request as an HTTPS GET through the platform Ktor client and turns the
 * reply into an ApiResult. The request is built from the host config first, then topped up with
 * the init data's path, headers and query parameters. An inner try sends the request, logs the
 * exchange and wraps the outcome in a Resource. A when then maps that Resource to an ApiResult,
 * and the body goes through buzzFeedParser. Each attempt is logged through the client's
 * networkLogger, whether it succeeds or fails.
 */
package com.dorririx.lib_buzz_imp.remote

import b5.AppLogger
import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import app.state2.ApiResult
import app.network.NetworkResponse
import io.RelatedContentInitData
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap

/**
 * Runs a GET on the init data's path (the related feed path when it gives none), with its headers
 * and query parameters, and maps the outcome to an ApiResult. Every Exception is
 * caught by one of the two handlers, so failures come back as ApiResult.Error and are never
 * thrown.
 */
internal suspend fun BuzzFeedRemoteDataSourceImpl.getRemoteRelatedContent(
    relatedContentInitData: RelatedContentInitData?
): ApiResult<RelatedContentApiResponse> {
    return try {
        val url = "/buzz/consumption/v1/related/feed"
        // A segment from the init data replaces the fixed path entirely; the fixed path is split
        // only when the init data or its segment is null.
        val segments = relatedContentInitData?.segment ?: UrlUtils.splitPathSegments(url)
        val queryParams = QueryParser.parseQueryParams(url)

        val finalQueryParams = mutableMapOf<String, String>()
        // When parsing finds no query parameters it returns null; the init data's are still sent.
        if (queryParams != null) {
            finalQueryParams.putAll(queryParams)
        }
        // Applied after the parsed parameters, so on a shared key the init data wins: parsed
        // {page=1} with init {page=2} sends page=2.
        relatedContentInitData?.queryParams?.let { finalQueryParams.putAll(it) }

        val client = networkClient.platformClient
        // A null segment list becomes empty, which leaves the request with no path segments.
        val pathSegments = segments.orEmpty()
        val method = HttpMethod.Get
        val hostConfig = client.clientConfig?.hostConfig
        val environment = hostConfig?.environment
        val configHost = hostConfig?.host
        // The environment may redirect this path to another host
        val mHost = if (UrlUtils.hasHostOverride(environment, pathSegments)) {
            UrlUtils.overrideHost(environment, configHost)
        } else {
            configHost
        }
        // The init data's headers follow the host-config ones, even when the config has none.
        val mHeaders = hostConfig?.headers?.toMutableMap() ?: mutableMapOf()
        // putAll overwrites on equal keys, so an init-data header replaces a host-config header of
        // the same name.
        relatedContentInitData?.headers?.let { mHeaders.putAll(it) }
        val mPort = hostConfig?.port

        val response = try {
            val httpClient = client.httpClient
            val builder = HttpRequestBuilder()
            builder.method = method
            builder.url {
                protocol = URLProtocol.HTTPS
                // The throw falls inside the inner try, so a missing host becomes a Resource.Error
                // and is still logged, with the host as null.
                host = mHost ?: throw Exception("Host can't be null")
                mPort?.let { port = it }
                path(*pathSegments.toTypedArray())
            }
            builder.headers {
                mHeaders.forEach { (key, value) -> append(key, value) }
            }
            builder.contentType(ContentType.Application.Json)
            for ((key, value) in finalQueryParams) {
                builder.parameter(key, value)
            }
            // No status code is checked here, so any response whose body can be read becomes
            // Resource.Success.
            val httpResponse: HttpResponse? = HttpStatement(builder, httpClient).execute()

            val protocolName = URLProtocol.HTTPS.name
            val requestHeaders = mHeaders
            val responseBody = httpResponse?.body<String>()
            // Only the first value of each header name is kept: two Set-Cookie headers leave just
            // the first.
            val responseHeaders = httpResponse?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()

            // The request body argument is null because a GET sends none. Timestamps missing from
            // the response are logged as -1.
            client.networkLogger?.logRequest(
                protocolName,
                mHost,
                pathSegments,
                finalQueryParams,
                method.value,
                requestHeaders,
                null,
                httpResponse?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                httpResponse?.responseTime?.timestamp ?: -1L,
                httpResponse?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                httpResponse?.status?.value,
                client.clientInfo.clientName
            )
            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure ${e.message}")
            val protocolName = URLProtocol.HTTPS.name
            val requestHeaders = mHeaders
            val responseBody: String? = null
            val responseHeaders = emptyMap<String, String?>()

            client.networkLogger?.logRequest(
                protocolName,
                mHost,
                pathSegments,
                finalQueryParams,
                method.value,
                requestHeaders,
                null,
                -1L,
                responseHeaders,
                responseBody,
                -1L,
                null,
                null,
                client.clientInfo.clientName
            )
            NetworkResponse(responseBody, responseHeaders)
            // The cause is wrapped in KtorNetworkError, and that becomes the ApiResult.Error
            // exception below.
            Resource.Error(KtorNetworkError(e))
        }

        when (response) {
            is Resource.Success -> {
                val json = response.data?.responseBody
                // Only a null body counts as empty. An empty string still goes to the parser.
                if (json != null) {
                    // An exception thrown while parsing is not caught here. The outer catch turns
                    // it into ApiResult.Error.
                    ApiResult.Success(buzzFeedParser.parseRelatedContent(json))
                } else {
                    ApiResult.Error(EmptyServerResponse())
                }
            }
            is Resource.Error -> ApiResult.Error(response.exception)
            else -> ApiResult.Error(IllegalStateException())
        }
    } catch (e: Exception) {
        // This catches failures outside the inner try, such as parsing or building the URL and
        // headers, and prints them to standard output rather than AppLogger.
        println("getRemoteRelatedContent API Failure: ${e.message}")
        ApiResult.Error(e)
    }
}
