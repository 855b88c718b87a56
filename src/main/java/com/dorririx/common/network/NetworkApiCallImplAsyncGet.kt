package com.dorririx.common.network

import app.network.NetworkResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import callbacks.EventCallbacks
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.ErrorLogger

/**
 * Sends a GET request built from the configured host, port and headers, then always reports the
 * outcome through handleResponseOf, as either Success or Error.
 */
internal suspend fun NetworkApiCallImpl.asyncGet(
    requestUrl: String,
    host: String?,
    headerParam: Map<String, String>?,
    queryParams: Map<String, String>?,
    internalCall: Boolean?,
    requestCode: Int,
    callBack: NetworkUtils.NetworkCallback?,
    actionListener: EventCallbacks?
) {
    val cleanUrl = requestUrl
    val urlsegments: List<String>? = UrlUtils.splitPathSegments(cleanUrl)
    val ncn = this.networkClientOf()
    var mappedHost = host
    val mergedQuery = this.mergeUrlParamsOf(cleanUrl, queryParams)

    val platformCommonClient = ncn.getPlatformCommonClient()
    val mSegments = urlsegments ?: emptyList()
    val method = HttpMethod.Get

    val networkConfig = platformCommonClient
        .getNetworkConfigProvider()
        ?.getNetworkClient()

    val mPartnerSegments = networkConfig?.getPartnerPathSegment()
    // The app host is used only when the caller passes no host.
    if (mappedHost == null) mappedHost = networkConfig?.getAppHost()

    // A path that matches the partner segments gets its host from resolveUrl. This overrides both
    // the caller's host and the app host.
    if (UrlUtils.pathMatches(mPartnerSegments, mSegments)) {
        mappedHost = UrlUtils.resolveUrl(mPartnerSegments, mappedHost)
    }

    val port = networkConfig?.getPort()

    // Application headers are added only when internalCall is true, so null counts as external. If
    // no network config exists, mHeaders is null and the caller's headers are dropped as well.
    val mHeaders = if (internalCall == true) {
        networkConfig?.getApplicationHeaders()?.toMutableMap()
    } else {
        mutableMapOf<String, String>()
    }

    if (mHeaders != null && headerParam != null) {
        // Caller headers replace application headers that have the same key.
        mHeaders.putAll(headerParam)
    }

    // Every exception thrown here becomes Resource.Error, including the one urlBuilderSetup throws
    // for a missing host. So handleResponseOf still runs exactly once.
    val resource = try {
        val client = platformCommonClient.getHttpClient()
        val response: HttpResponse? = client.request {
            this.method = method
            url {
                urlBuilderSetup(
                    host = mappedHost,
                    port = port,
                    segments = mSegments,
                    url = this
                )
            }
            headers { headersSetup(mHeaders = mHeaders, headers = this) }
            contentType(ContentType.Application.Json)

            // Add merged query parameters
            mergedQuery?.forEach { (key, value) ->
                this.parameter(key, value)
            }
        }

        val protocolName = URLProtocol.HTTPS.name
        val loggedHeaders: Map<String, String> = mHeaders ?: emptyMap()
        val responseString: String? = response?.body<String>()
        // For response headers with several values, only the first value is kept.
        val responseHeaders: Map<String, String?> =
            response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()

        val networkLogger = platformCommonClient.getNetworkLogger()
        networkLogger?.logExchange(
            protocol = protocolName,
            host = mappedHost,
            segments = mSegments,
            queryParams = mergedQuery,
            method = method.value,
            headers = loggedHeaders,
            requestBody = null,
            requestTime = response?.requestTime?.timestamp ?: -1L,
            responseHeaders = responseHeaders,
            resultString = responseString,
            responseTime = response?.responseTime?.timestamp ?: -1L,
            protocolVersion = response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
            statusCode = response?.status?.value,
            logsEnabled = platformCommonClient.getLoggingConfig().isEnabled()
        )
        Resource.Success(
            NetworkResponse(responseString, responseHeaders)
        )
    } catch (e: Exception) {
        ErrorLogger.log("NetworkClientNew failure " + e.message)
        val protocolName = URLProtocol.HTTPS.name
        val loggedHeaders: Map<String, String> = mHeaders ?: emptyMap()
        val responseString: String? = null
        val responseHeaders = emptyMap<String, String>()
        val networkLogger = platformCommonClient.getNetworkLogger()
        networkLogger?.logExchange(
            protocol = protocolName,
            host = mappedHost,
            segments = mSegments,
            queryParams = mergedQuery,
            method = method.value,
            headers = loggedHeaders,
            requestBody = null,
            requestTime = -1L,
            responseHeaders = responseHeaders,
            resultString = responseString,
            responseTime = -1L,
            protocolVersion = null,
            statusCode = null,
            logsEnabled = platformCommonClient.getLoggingConfig().isEnabled()
        )
        NetworkResponse(responseString, responseHeaders)
        Resource.Error(KtorNetworkError(e))
    }

    this.handleResponseOf(
        requestCode,
        callBack,
        actionListener,
        resource
    )
}

private fun URLBuilder.urlBuilderSetup(
    host: String?,
    port: Int?,
    segments: List<String>,
    url: io.ktor.http.URLBuilder
) {
    protocol = URLProtocol.HTTPS
    // This throw is caught by the try in asyncGet.
    if (host == null) throw Exception("Host can't be null")
    url.host = host
    if (port != null) url.port = port
    url.appendPathSegments(*segments.toTypedArray())
}

/**
 * Sets up the Ktor HeadersBuilder by adding all headers from the provided Map.
 * @param mHeaders The map of headers to add.
 * @param headers The Ktor HeadersBuilder instance to modify.
 */
private fun headersSetup(
    mHeaders: Map<String, String>?,
    headers: io.ktor.http.HeadersBuilder
) {
    // Appending keeps any values already in the builder instead of replacing them.
    mHeaders?.forEach { (key, value) -> headers.append(key, value) }
}
