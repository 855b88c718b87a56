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
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.Logger
import app.network.NetworkResponse
import org.json.JSONObject

internal suspend fun NetworkApiCallImpl.asyncPostBody(
    url: String,
    headers: Map<String, String>?,
    jsonData: JSONObject?,
    queryParam: Map<String, String>?,
    requestCode: Int,
    callback: NetworkUtils.NetworkCallback?,
) {
    var pathSegments = UrlUtils.splitPathSegments(url)
    val httpHeaders = HashMap<String, String>()
    ApiHeaders.addCommonHeaders(httpHeaders)
    // Caller headers override common headers with the same name.
    if (headers != null) httpHeaders.putAll(headers)

    val ncn = getNetworkClient()

    val body = jsonData?.toString()
    val urlParams = getUrlParams(url, queryParam)

    // async POST
    val client = ncn.getPlatformCommonClient()
    // Without path segments the request goes to the host root.
    val segments = if (pathSegments != null) pathSegments else emptyList()

    val method = HttpMethod.Post
    val networkClientProvider = client.getNetworkClient()
    val networkConfig = networkClientProvider?.getNetworkConfig()
    val mPathSegment = networkConfig?.getPartnerPathSegment()
    var mHost = networkConfig?.getBffHost()
    // When the path matches the partner segment, the host becomes the result of
    // UrlUtils.resolveUrl.
    if (UrlUtils.pathMatches(mPathSegment, segments)) {
        mHost = UrlUtils.resolveUrl(mPathSegment, mHost)
    }
    val mHeaders = networkConfig?.getApplicationHeaders()?.toMutableMap()
    // Caller and common headers override application headers with the same key; if the config
    // gives no application headers, mHeaders stays null and no headers are sent.
    if (mHeaders != null) mHeaders.putAll(httpHeaders)
    val mPort = networkConfig?.getPort()

    // Any failure, including a null host thrown by putUrlBlock, becomes Resource.Error, so
    // handleResponseOf runs on both paths.
    val resource = try {
        val httpClient = client.getHttpClient()
        val builder = HttpRequestBuilder()
        builder.method = method
        builder.url(putUrlBlock(mHost, mPort, segments))
        if (body != null) {
            builder.setBody<Any?>(body)
        }
        builder.headers(putHeadersBlock(mHeaders))
        // JSON is declared even when there is no body.
        builder.contentType(ContentType.Application.Json)
        if (urlParams != null) {
            urlParams.forEach { (k, v) -> builder.parameter(k, v) }
        }
        val statement = HttpStatement(builder, httpClient)
        val response: HttpResponse? = statement.execute()
        // Logged as HTTPS because putUrlBlock always uses that scheme.
        val protocol = URLProtocol.HTTPS.name
        val requestHeaders = if (mHeaders != null) mHeaders else emptyMap<String, String>()
        val responseBody = response?.body<String>()
        // A header with several values keeps only its first value.
        val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull() }
            ?: emptyMap<String, String?>()
        val logger = client.getNetworkLogger()
        if (logger != null) {
            logger.logExchange(
                protocol,
                mHost,
                segments,
                urlParams,
                method.value,
                requestHeaders,
                body,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { it.name + "/" + it.major + "." + it.minor },
                response?.status?.value,
                client.getLogConfig().isLoggingEnabled()
            )
        }
        // The HTTP status is not checked here, so any response that arrives is passed on as
        // Success.
        Resource.Success(NetworkResponse(responseBody, responseHeaders))
    } catch (e: Exception) {
        Logger.log("NetworkClientNew failure " + e.message)
        val status2 = URLProtocol.HTTPS.name
        val headers2 = if (mHeaders != null) mHeaders else emptyMap<String, String>()
        val emptyHeaders = emptyMap<String, String>()
        val logger = client.getNetworkLogger()
        logger?.logExchange(
            status2,
            mHost,
            segments,
            urlParams,
            method.value,
            headers2,
            body,
            -1L,
            emptyHeaders,
            null,
            -1L,
            null,
            null,
            client.getLogConfig().isLoggingEnabled()
        )
        NetworkResponse(null, emptyHeaders)
        Resource.Error(KtorNetworkError(e))
    }

    handleResponseOf(requestCode, callback, resource = resource, isAsync = true)
}
