/*
 * Sends a GET request through the shared Ktor client and writes a Success or Error Resource into
 * the caller's ref instead of returning a value. Host, port and default headers come from the
 * client's network config. The URL's path segments and the query parameters, which mergeUrlParams
 * combines with queryMap, feed both the request and the network logger. The logger is called on
 * both the success and failure paths.
 */
package com.dorririx.common.network

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.Resource
import com.dorririx.common.utils.UrlUtils
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlin.jvm.internal.Ref
import logging.AppLogger
import app.network.NetworkResponse

/**
 * Runs a GET request against the configured host and stores the result in [networkResponseRef].
 */
suspend fun NetworkApiCallImpl.syncGetRequest(
    networkResponseRef: Ref.ObjectRef<Resource<NetworkResponse<String>>>,
    urlString: String,
    headersMap: Map<String, String>? = null,
    queryMap: Map<String, String>? = null
) {
    val segments = UrlUtils.splitPathSegments(urlString).orEmpty()
    val mergedQueryMap = mergeUrlParams(urlString, queryMap)
    val client = networkClient.platformCommonClient
    val method = HttpMethod.Get
    val networkClientData = client.networkConfigProvider?.getNetworkClient()
    val partnerPathSegment = networkClientData?.partnerPathSegment
    val appHost = networkClientData?.appHost
    // When the config's partner path segment matches the request's segments, the host is resolved
    // from that segment plus appHost; otherwise appHost is used as is.
    val host = if (UrlUtils.pathMatches(partnerPathSegment, segments)) {
        UrlUtils.resolveUrl(partnerPathSegment, appHost)
    } else {
        appHost
    }
    val applicationHeaders = networkClientData?.applicationHeaders?.toMutableMap()

    // Caller headers are put over the config's application headers, so the caller's value wins for
    // a shared key; if the config has no application headers, headersMap is not applied at all.
    applicationHeaders?.let { hMap ->
        headersMap?.let {
            hMap.putAll(it)
        }
    }

    val port = networkClientData?.port
    try {
        val httpClient = client.httpClient
        val serverResponse = httpClient.request {
            this.method = method
            url {
                protocol = URLProtocol.Companion.d()
                // Throwing here lands in the catch below, so a missing host becomes Resource.Error
                // rather than escaping.
                if (host != null) {
                    this.host = host
                } else {
                    throw Exception("Host can't be null")
                }
                // The port is set only when the config provides one; otherwise the URL keeps its
                // default port.
                port?.let { this.port = it }
                path(*segments.toTypedArray())
            }
            headers {
                applicationHeaders?.let { hMap ->
                    for ((key, value) in hMap) {
                        e(key, value)
                    }
                }
            }
            this.contentType(ContentType.Application.a())
            mergedQueryMap?.let {
                for ((key, value) in it) {
                    parameter(key, value)
                }
            }
        }

        val protocol = URLProtocol.Companion.d().name
        val requestHeaders = applicationHeaders ?: emptyMap()
        val responseJson = serverResponse?.body<String>()
        // Only the first value of each response header is kept, so a header sent twice keeps just
        // its first value.
        val responseHeaders = serverResponse?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
        client.networkLogger?.logRequest(
            protocol, host, segments, mergedQueryMap, method.value, requestHeaders, null,
            serverResponse?.requestTime?.timestamp ?: -1L, responseHeaders, responseJson,
            serverResponse?.responseTime?.timestamp ?: -1L,
            serverResponse?.version?.let { "${it.name}/${it.major}.${it.minor}" },
            serverResponse?.status?.value, client.httpClientProvider.name
        )
        networkResponseRef.element = Resource.Success(NetworkResponse(responseJson, responseHeaders))
    } catch (e: Exception) {
        AppLogger.log("NetworkClientNew failure " + e.message)
        val protocol = URLProtocol.Companion.d().name
        val responseHeaders = emptyMap<String, String?>()
        // The failure log mirrors the success log but uses -1 times and empty response headers,
        // with the body, HTTP version and status all passed as null.
        client.networkLogger?.logRequest(protocol, host, segments, mergedQueryMap, method.value, applicationHeaders ?: emptyMap(), null, -1L, responseHeaders, null, -1L, null, null, client.httpClientProvider.name)
        NetworkResponse<String>(null, responseHeaders)
        networkResponseRef.element = Resource.Error(KtorNetworkError(e))
    }
}
