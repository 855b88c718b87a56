/*
 * Sends HTTPS GET requests through a lazily built PlatformCommonClient. It wraps the JSON-decoded
 * body and first-value headers in Resource. get picks the host, merges the headers, builds and
 * executes the request, and reports success and failure alike to networkLogger before returning.
 * Only coroutine cancellation escapes as an exception.
 */
package com.dorririx.core_networking

import app.network.NetworkClientProvider
import app.network.NetworkResponse
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.AppLogger
import kotlin.coroutines.cancellation.CancellationException

class NetworkClientNew(
    val httpClientProvider: HttpClientProvider,
    val networkConfigProvider: NetworkClientProvider?,
    val networkLogger: NetworkLogger?,
    private val enableLogging: Boolean
) {

     /**
      * Public wrapper for the private flag, because the public inline get cannot read private
      * members.
      */
     val isLoggingEnabled : Boolean get() = enableLogging

    /**
     * Created on first use and then reused, so every call shares one client.
     */
    val platformCommonClient by lazy {
        PlatformCommonClient(
            httpClientProvider = httpClientProvider,
            networkConfigProvider = networkConfigProvider,
            networkLogger = networkLogger,
            enableLogging = isLoggingEnabled
        )
    }

    /**
     * GET on the configured BFF host (or the partner host when the segments call for it). The
     * configured application headers are sent with the caller's headers over them. Every exchange
     * is reported to networkLogger; a failed send becomes Resource.Error(KtorNetworkError).
     */
    suspend inline fun <reified T> get(
        segments: List<String>?,
        headers: Map<String, String>?,
        queryParams: Map<String, String>?
    ): Resource<NetworkResponse<T>> {
        val commonClient = platformCommonClient
        val segmentList = segments ?: emptyList()
        val method = HttpMethod.Get
        val hostConfig = commonClient.networkConfigProvider?.networkClient
        val hostType = hostConfig?.partnerPathSegment
        // mHost stays the BFF host unless pathMatches accepts the segments, and then it becomes
        // resolveUrl's result.
        var mHost = hostConfig?.bffHost
        if (hostType.pathMatches(segmentList)) {
            mHost = hostType.resolveUrl(mHost)
        }
        // A fresh mutable copy, so caller headers replace same-named application ones without
        // touching the config: Accept a, then Accept b, ends as b.
        val mHeaders = (hostConfig?.applicationHeaders ?: emptyMap()).toMutableMap()
        if (headers != null) {
            mHeaders.putAll(headers)
        }
        // Null leaves the HTTPS default port 443.
        val mPort = hostConfig?.port
        return try {
            val builder = HttpRequestBuilder()
            builder.method = method
            builder.url {
                protocol = URLProtocol.HTTPS
                // Thrown inside try, so a missing host returns Resource.Error instead of crashing.
                host = mHost ?: throw Exception("Host can't be null")
                mPort?.let { port = it }
                appendPathSegments(*segmentList.toTypedArray())
            }
            builder.headers {
                mHeaders.forEach { (key, value) -> append(key, value) }
            }
            builder.contentType(ContentType.Application.Json)
            queryParams?.forEach { (key, value) -> builder.parameter(key, value) }
            val httpResponse: HttpResponse = HttpStatement(builder, commonClient.httpClient).execute()
            // Decoded by the JSON ContentNegotiation set up in PlatformCommonClient; a body that
            // doesn't fit T throws into the catch below.
            val responseBody = httpResponse.body<T>()
            // Keeps only the first value of each header, so two Set-Cookie values leave just the
            // first.
            val responseHeaders = httpResponse.headers.toMap().mapValues { it.value.first() }
            // No request body is logged because GET sends none; the version reads like HTTP/1.1.
            networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                mHost,
                segmentList,
                queryParams,
                method.value,
                mHeaders,
                null,
                httpResponse.requestTime.timestamp,
                responseHeaders,
                responseBody,
                httpResponse.responseTime.timestamp,
                httpResponse.version.let { "${it.name}/${it.major}.${it.minor}" },
                httpResponse.status.value,
                isLoggingEnabled
            )
            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure ${e.message}")
            // Timestamps of -1 and a null status, version and body mark an exchange that produced
            // no response.
            networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                mHost,
                segmentList,
                queryParams,
                method.value,
                mHeaders,
                null,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                isLoggingEnabled
            )
            Resource.Error(KtorNetworkError(e))
        }
    }
}
