package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.HorizontalFeedInitData
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

class BuzzFeedRemoteDataSourceImpl {
    /**
     * Never throws: a null init data or nextUrl gives IllegalArgumentException, and every later
     * failure is returned as Result2.Error.
     */
    suspend fun getRemoteNextWidgetPageFeedData(horizontalFeedInitData: HorizontalFeedInitData?): Result2<HorizontalFeedApiResponse> {
    val nextUrl = horizontalFeedInitData?.nextUrl ?: return Result2.Error(IllegalArgumentException())

    // The nextUrl path and query are replayed against the configured host; an unparseable url
    // sends no segments or parameters.
    val segments = UrlUtils.splitPathSegments(nextUrl) ?: emptyList()
    val queryMap = QueryParser.parseQueryParams(nextUrl) ?: emptyMap()

    try {
        val networkClient = networkClient
        val remoteHeaders = horizontalFeedInitData?.headers
        val client = networkClient.platformCommonClient
        val requestMethod = HttpMethod.Get
        val clientProvider = client.networkConfigProvider
        val clientInfo = clientProvider?.networkClient
        val partnerPathSegment = clientInfo?.partnerPathSegment
        val endpoint = clientInfo?.bffHost
        // bffHost is passed through UrlUtils.resolveUrl only when the partner segment matches the
        // url path; otherwise it is used unchanged.
        val resolvedEndpoint = if (UrlUtils.pathMatches(partnerPathSegment, segments)) UrlUtils.resolveUrl(partnerPathSegment, endpoint) else endpoint

        // remote headers override the client's application headers
        val headers = clientInfo?.applicationHeaders?.toMutableMap()
        // With no application headers on the client, the remote headers are dropped too and no
        // headers are sent.
        if (headers != null) {
            remoteHeaders?.let { headers.putAll(it) }
        }

        val port = clientInfo?.port

        // Send and read failures become Resource.Error here, so the outer catch sees only setup
        // and parse failures.
        val response = try {
            val httpClient = client.httpClient
            val httpStatement = HttpStatement(HttpRequestBuilder().apply {
                method = requestMethod
                url(block = RelatedContentUrlBlock(
                    mHost = resolvedEndpoint,
                    mPort = port,
                    segments = segments
                ))
                headers(block = RelatedContentHeadersBlock(mHeaders = headers))
                contentType(ContentType.Application.Json)
                queryMap.forEach { (key, value) -> parameter(key, value) }
            }, httpClient)

            val httpResponse: HttpResponse? = httpStatement.execute()

            val protocol = URLProtocol.HTTPS.name
            val requestHeaders = headers ?: emptyMap()
            val responseBody = httpResponse?.receive<String>()
            // Only the first value of each multi-valued response header is kept.
            val responseHeaders = httpResponse?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
            // -1 marks a missing timestamp, the same value the failure branch logs.
            val requestTime = httpResponse?.requestTime?.timestamp ?: -1
            val responseTime = httpResponse?.responseTime?.timestamp ?: -1
            val protocolVersion = httpResponse?.version?.let { "${it.name}/${it.major}.${it.minor}" }
            val responseCode = httpResponse?.status?.value
            client.networkLogger?.logExchange(
                protocol, resolvedEndpoint, segments, queryMap, requestMethod.value,
                requestHeaders, body = null, requestTime, responseHeaders, responseBody,
                responseTime, protocolVersion, responseCode, client.httpClientProvider.isLoggingEnabled
            )

            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        }
        catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure ${e.message}")

            val protocol = URLProtocol.HTTPS.name
            val requestHeaders = headers ?: emptyMap()
            val responseHeaders = emptyMap<String, String>()
            val responseBody: String? = null
            val requestTime = -1L
            val responseTime = -1L
            val protocolVersion = null
            val responseCode = null
            // The failed exchange is still logged, with no body, -1 times and no status.
            client.networkLogger?.logExchange(
                protocol, resolvedEndpoint, segments, queryMap, requestMethod.value,
                requestHeaders, body = null, requestTime, responseHeaders, responseBody,
                responseTime, protocolVersion, responseCode, client.httpClientProvider.isLoggingEnabled
            )

            NetworkResponse(responseBody, responseHeaders)
            Resource.Error(KtorNetworkError(e))
        }

        if (response is Resource.Success) {
            val responseBody = response.data?.responseBody
            // A successful call without a body is reported as EmptyServerResponse rather than
            // parsed.
            if (responseBody != null) {
                return Result2.Success(buzzFeedParser.parse(responseBody))
            } else {
                val exception = EmptyServerResponse()
                return Result2.Error(exception)
            }
        } else if (response is Resource.Error) {
            val exception = response.exception
            return Result2.Error(exception)
        }
        else {
            val exception = IllegalStateException()
            return Result2.Error(exception)
        }
    } catch (e: Exception) {
        println("getRemoteNextWidgetPageFeedData API Failure: ${e.message}")
        return Result2.Error(e)
    }
}
}
