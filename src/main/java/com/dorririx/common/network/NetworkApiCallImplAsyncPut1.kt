package com.dorririx.common.network

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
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
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.Logger
import app.network.NetworkClientProvider
import app.network.NetworkResponse
import org.json.JSONObject

/**
 * Sends a PUT and always reports through handleResponse. Exceptions are caught and passed on as
 * Resource.Error instead of thrown.
 */
internal suspend fun NetworkApiCallImpl.networkApiCallImplAsyncPut1(
    url: String,
    jsonData: JSONObject?,
    headers: Map<String, String>?,
    queryParam: Map<String, String>?,
    requestCode: Int,
    callback: NetworkUtils.NetworkCallback?,
) {
    val pathSegmentsOrNull = UrlUtils.splitPathSegments(url)
    val networkClient = this.networkClient
    val mergedQueryParam = mergeUrlParams(url, queryParam)
    val platformClient = networkClient.getPlatformCommonClient()
    // A URL with no path segments falls back to an empty list, so the request goes to the host
    // root.
    val pathSegments = pathSegmentsOrNull ?: emptyList()
    val method = HttpMethod.Put
    val networkClientProvider: NetworkClientProvider? = platformClient.getNetworkConfigProvider()
    val config = networkClientProvider?.getNetworkClient()
    val requestPath = config?.getPartnerPathSegment()
    var host = config?.getAppHost()

    // When the path matches the partner segment, the host is resolved from that segment. Otherwise
    // the configured app host is kept.
    if (UrlUtils.pathMatches(requestPath, pathSegments)) {
        host = UrlUtils.resolveUrl(requestPath, host)
    }

    // Get headers from centralized configuration, merge with provided headers
    val headerMap = config?.getApplicationHeaders()?.toMutableMap()
    // Caller headers are added only when configured headers exist, and they replace configured
    // values with the same key.
    if (headerMap != null && headers != null) {
        headerMap.putAll(headers)
    }

    val port = config?.getPort()

    val causeError = try {
        val httpClient = platformClient.getHttpClient()
        val builder = HttpRequestBuilder().apply {
            this.method = method
            url {
                protocol = URLProtocol.HTTPS
                // A null host or port leaves the builder's default in place.
                host?.let { this.host = it }
                port?.let { this.port = it }
                appendPathSegments(pathSegments)
            }
            if (jsonData != null) {
                setBody<Any?>(jsonData)
            }
            headers {
                headerMap?.forEach { (key, value) ->
                    append(key, value)
                }
            }
            // The JSON content type is set even when there is no body.
            contentType(ContentType.Application.Json)
            mergedQueryParam?.forEach { (key, value) ->
                parameter(key, value)
            }
        }
        val response: HttpResponse? = HttpStatement(builder, httpClient).execute()

        val scheme = URLProtocol.HTTPS.name
        val requestHeaders = headerMap ?: emptyMap()
        val responseBody = response?.body<String>()
        // For a header with several values, only the first is kept.
        val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()

        // A timestamp of -1 means the response gave none.
        platformClient.getNetworkLogger()?.log(
            scheme,
            host,
            pathSegments,
            mergedQueryParam,
            method.value,
            requestHeaders,
            jsonData,
            response?.requestTime?.timestamp ?: -1L,
            responseHeaders,
            responseBody,
            response?.responseTime?.timestamp ?: -1L,
            response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
            response?.status?.value,
            platformClient.getLoggingConfig().isEnabled(),
        )

        Resource.Success(
            NetworkResponse(
                responseBody,
                responseHeaders
            )
        )
    } catch (e: Exception) {
        // The failure log sends the same request fields but no response data.
        Logger.log("NetworkClientNew failure " + e.message)
        val scheme = URLProtocol.HTTPS.name
        val requestHeaders = headerMap ?: emptyMap()
        val responseBody: String? = null
        val responseHeaders = emptyMap<String, String>()

        platformClient.getNetworkLogger()?.log(
            scheme,
            host,
            pathSegments,
            mergedQueryParam,
            method.value,
            requestHeaders,
            jsonData,
            -1L,
            responseHeaders,
            responseBody,
            -1L,
            null,
            null,
            platformClient.getLoggingConfig().isEnabled(),
        )

        NetworkResponse(responseBody, responseHeaders)
        Resource.Error(
            KtorNetworkError(e)
        )
    }

    handleResponse(requestCode, callback, resource = causeError)
}
