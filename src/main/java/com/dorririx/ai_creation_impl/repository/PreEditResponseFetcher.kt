/*
 * Sends a GET request for the pre-edit asset-customisation screen and turns the outcome into a
 * Result2. Host, port and headers come from the platform client's network config. When the partner
 * path segment matches the request path, the host is replaced with the resolved partner URL. The
 * exchange is logged through the client's network logger on both success and failure. A non-null
 * raw body is handed to syteVoParser. Both catch levels rethrow cancellation so coroutine
 * cancellation still propagates.
 */
package com.dorririx.ai_creation_impl.repository

import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlin.coroutines.cancellation.CancellationException
import logging.AppLogger
import model.AiCreationRequestData
import app.network.NetworkClientProvider
import app.network.NetworkResponse
import app.state2.Result2

/**
 * HTTP GET of `/creation/ai/v1/asset-customisation` through the platform client. The response
 * body is parsed into a [PreEditScreenResponse] and wrapped in a [Result2]; any failure ends up
 * as a [Result2.Error].
 */
internal suspend fun SyteVoRepositoryImpl.fetchPreEditResponse(
    syteVoRequestData: AiCreationRequestData?,
): Result2<PreEditScreenResponse?> {
    val requestString = "/creation/ai/v1/asset-customisation"
    // If splitting the path yields null, the request falls back to no path segments and targets
    // the host root.
    val splitPathSegments = requestString.splitPathSegments() ?: emptyList()
    // Any query pairs parsed from the request string are copied into map; a null parse leaves map
    // empty.
    val queryFromPath = requestString.let { it.parseQueryParams() }
    val map = mutableMapOf<String, String>()
    queryFromPath?.let {
        map.putAll(it)
    }
    try {
        val networkClient = this.networkClient.platformCommonClient
        val protocol = URLProtocol.HTTPS
        val configProvider: NetworkClientProvider? = networkClient.networkConfigProvider
        val networkConfig: NetworkConfig? = configProvider?.networkClient
        val partnerPathSegment = networkConfig?.partnerPathSegment
        var host = networkConfig?.bffHost
        val requestPath = splitPathSegments
        // When the config's partner path segment matches the request path, resolveUrl produces a
        // replacement for the current bffHost.
        if (partnerPathSegment.pathMatches(requestPath)) {
            host = partnerPathSegment.resolveUrl(host)
        }
        val port = networkConfig?.port
        val headers = networkConfig?.applicationHeaders
        val headerMap = headers?.toMap()

        val preEditScreenResponse = try {
            val builder = HttpRequestBuilder().apply { method = HttpMethod.Get }
            builder.url {
                this.protocol = protocol
                // A missing bffHost throws here, and the inner catch turns that into a
                // Resource.Error and then a Result2.Error.
                host?.let { this.host = it } ?: run { throw Exception("Host can't be null") }
                port?.let { this.port = it }
                this.appendPathSegments(*requestPath.toTypedArray())
            }
            builder.headers {
                headerMap?.forEach {
                    val (key, value) = it
                    this.append(key, value)
                }
            }
            builder.contentType(ContentType.Application.Json)
            // Entries from map are added as request headers, not as URL query parameters.
            for ((key, value) in map) {
                builder.header(key, value)
            }
            val content: HttpResponse? = HttpStatement(builder, networkClient.httpClient).execute()
            val protocolName = protocol.name
            val requestHeaders = headerMap ?: emptyMap()
            val body = content?.body<String>()
            // Only the first value of each response header is kept
            val responseHeaders = content?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
            // When content is null, timestamps fall back to -1 and status to null. The version is
            // formatted as name/major.minor, for example "HTTP/1.1".
            networkClient.networkLogger?.logExchange(
                protocolName,
                host,
                requestPath,
                map,
                HttpMethod.Get.value,
                requestHeaders,
                null,
                content?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                body,
                content?.responseTime?.timestamp ?: -1L,
                content?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                content?.status?.value,
                networkClient.isLoggingEnabled
            )
            // The body is kept here even when it is null; a null body is turned into
            // EmptyServerResponse after the try.
            Resource.Success(NetworkResponse(body, responseHeaders))
        } catch (e: Exception) {
            // Cancellation must escape so the coroutine stops instead of being reported as a
            // network error.
            if (e is CancellationException) throw e
            AppLogger.log("NetworkClientNew failure " + e.message)
            val protocolName = protocol.name
            val requestHeaders = headerMap ?: emptyMap()
            val responseHeaders = emptyMap<String, String>()
            // The failure log passes -1 timestamps and a null body, version and status, because no
            // response exists.
            networkClient.networkLogger?.logExchange(
                protocolName,
                host,
                requestPath,
                map,
                HttpMethod.Get.value,
                requestHeaders,
                null,
                -1L,
                responseHeaders,
                null,
                -1L,
                null,
                null,
                networkClient.isLoggingEnabled
            )
            NetworkResponse<String?>(null, responseHeaders)
            Resource.Error(KtorNetworkError(e))
        }

        // Only a non-null body is parsed, a null body yields EmptyServerResponse, and a
        // Resource.Error forwards its wrapped exception.
        return if (preEditScreenResponse is Resource.Success<*>) {
            val successData = (preEditScreenResponse.data as NetworkResponse<*>?)?.responseBody as String?
            if (successData != null) {
                Result2.Success(
                    syteVoParser.parsePreEditResponse(successData)
                )
            } else {
                return Result2.Error(
                    EmptyServerResponse()
                )
            }
        } else if (preEditScreenResponse is Resource.Error) {
            Result2.Error(preEditScreenResponse.exception)
        } else Result2.Error(IllegalStateException())
    } catch (e: Exception) {
        // This outer catch handles failures outside the request try, such as config lookup or
        // syteVoParser parsing, and returns them as Result2.Error.
        if (e is CancellationException) throw e
        println("getPreEditResponse API Failure: " + e.message)
        return Result2.Error(e)
    }
}
