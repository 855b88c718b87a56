/*
 * Fetches vibe shapes data with one HTTPS GET request and turns the reply into a Result2. The
 * fetch entry point passes optional init data to a private method. That method picks a host from
 * the client's network config, merges headers, sends the request and logs the exchange whether it
 * succeeds or fails. A non-null body then goes to the shapes parser. Request failures become
 * Resource.Error inside an inner try, while anything thrown later in the method, including by the
 * parser, is caught by the outer try and returned as Result2.Error.
 */
package com.dorririx.lib_vibe_common_imp.remote.api

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import app.data.DataFetcher
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.AppLogger
import app.network.NetworkResponse
import vibe.shapes.ShapesParser
import app.state2.Result2

class VibeShapesRemoteDataSourceImpl(
    private val shapesParser: ShapesParser,
    private val networkClient: NetworkClientNew
): DataFetcher {


    /**
     * Implements DataFetcher. A null initData still sends a request, with no path segments unless
     * splitPathSegments returns some for a null endpoint, and with no query parameters or caller
     * headers.
     */
    override suspend fun fetch(initData: ApiInitData?): Result2<VibesShapesApiModel> {
        return getRemoteVibeShapesData(initData)
    }

    private suspend fun getRemoteVibeShapesData(initData: ApiInitData?): Result2<VibesShapesApiModel> {
        val urlEndPoint: String? = initData?.urlEndPoint
        val pathSegments = urlEndPoint.splitPathSegments()
        val queryParams = initData?.queryParams
        try {
            val headerMap = initData?.header
            val pointToBff = initData?.pointToBff
            val client = networkClient.platformCommonClient
            // A null result from splitPathSegments means the request goes to the host root.
            val segments = pathSegments ?: emptyList()
            val requestMethod = HttpMethod.Get
            val config = client.networkConfigProvider?.networkClient
            val environment = config?.partnerPathSegment
            // Only an explicit true selects the BFF host; false or null falls back to the app
            // host.
            val baseHost = if (pointToBff == true) config?.bffHost else config?.appHost
            // Some paths are served from an environment-specific host
            val requestHost = if (environment.pathMatches(segments)) {
                environment.resolveUrl(baseHost)
            } else {
                baseHost
            }
            // toMutableMap makes a new map, so merging caller headers does not change the config's
            // map. A caller header with the same key replaces the application header. If the
            // config has no application headers, the caller's headers are not sent at all.
            val requestHeaders = config?.applicationHeaders?.toMutableMap()
            if (requestHeaders != null && headerMap != null) {
                requestHeaders.putAll(headerMap)
            }
            val requestPort = config?.port
            val result: Resource<NetworkResponse<String?>> = try {
                val response: HttpResponse? = client.httpClient.request {
                    method = requestMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // Throwing here is caught by the inner catch, so a missing host is logged
                        // and becomes Resource.Error rather than escaping.
                        host = requestHost ?: throw Exception("Host can't be null")
                        // Without a configured port, the URL keeps the default for HTTPS.
                        requestPort?.let { port = it }
                        appendPathSegments(*segments.toTypedArray())
                    }
                    headers {
                        requestHeaders?.forEach { (key, value) -> append(key, value) }
                    }
                    contentType(ContentType.Application.Json)
                    queryParams?.forEach { (key, value) -> parameter(key, value) }
                }
                val protocolName = URLProtocol.HTTPS.name
                val sentHeaders = requestHeaders ?: emptyMap()
                val responseBody = response?.body<String>()
                // Only the first value of a repeated header is kept.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Nothing is logged when the client has no network logger. A missing request or
                // response time is passed as -1, and the HTTP version is rendered as
                // name/major.minor.
                client.networkLogger?.logExchange(
                    protocolName,
                    requestHost,
                    segments,
                    queryParams,
                    requestMethod.value,
                    sentHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.isLoggingEnabled
                )
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val sentHeaders = requestHeaders ?: emptyMap()
                val responseHeaders = emptyMap<String, String>()
                // The failure log has no response data, so the times are passed as -1 and the
                // body, version and status as null.
                client.networkLogger?.logExchange(
                    protocolName,
                    requestHost,
                    segments,
                    queryParams,
                    requestMethod.value,
                    sentHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    null,
                    -1L,
                    null,
                    null,
                    client.isLoggingEnabled
                )
                NetworkResponse<String?>(null, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }
            when (result) {
                is Resource.Success -> {
                    // The parser runs only on a non-null body. A null body, or a null result from
                    // the parser, reaches the EmptyServerResponse error below.
                    result.data?.responseBody?.let { responseBody ->
                        shapesParser.parseShapes(
                            responseBody
                        )
                    }?.let { parsedResponse ->
                        return Result2.Success(parsedResponse)
                    }
                    return Result2.Error(
                        exception = EmptyServerResponse()
                    )
                }

                is Resource.Error -> {
                    return Result2.Error(result.exception)
                }

                else -> {
                    // Covers any Resource subtype other than Success and Error.
                    return Result2.Error(IllegalStateException())
                }
            }
        } catch (e: Exception) {
            // Reached by exceptions from outside the inner try, such as a failure in parseShapes.
            println("getRemoteVibeShapesData API Failure: ${e.message}")
            return Result2.Error(exception = e)
        }
    }
}
