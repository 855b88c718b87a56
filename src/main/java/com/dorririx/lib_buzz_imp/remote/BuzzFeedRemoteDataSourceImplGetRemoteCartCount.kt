/*
 * Fetches the shopper's cart count with a single HTTPS GET to a fixed commerce path and turns the
 * outcome into a Result2. The request builds its host, port and headers from the network client's
 * config, then sends through the client's Ktor HttpClient and reports every attempt, successful or
 * not, to the optional network logger. Transport results first become a Resource, and only then a
 * Result2 holding the parsed CartCountApiResponse or an error. Cancellation is rethrown at both
 * catch levels so coroutine cancellation still propagates.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.CartCountApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.CartCountInitData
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
import io.ktor.http.isSuccess
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

/**
 * invoke is a member extension on CoroutineScope, so callers need this object in scope (for
 * example via with) and must call it from a coroutine scope; all network access and parsing go
 * through impl.
 */
class BuzzFeedRemoteDataSourceImplGetRemoteCartCount(private val cartCountInitData: CartCountInitData?, private val impl: BuzzFeedRemoteDataSourceImpl) {

    /**
     * Requests the cart count over HTTPS and returns the parsed count or an error; it never throws
     * an Exception other than a CancellationException.
     */
    suspend operator fun CoroutineScope.invoke(): Result2<CartCountApiResponse> {
        val path = "/commerce/cart/v1/count"
        val pathSegments = UrlUtils.splitPathSegments(path)
        // Whatever QueryParser pulls out of the path is copied into a mutable map; a null result
        // leaves the map empty, so no query parameters are sent.
        val queryParams = QueryParser.parseQueryParams(path)
        val finalQueryParams = mutableMapOf<String, String>().apply {
            queryParams?.let { putAll(it) }
        }
        return try {
            val networkClient: PlatformCommonClient = impl.networkClient.commonClient
            // If splitPathSegments returns null, the request goes to the host root with no path
            // segments.
            val segments = pathSegments ?: emptyList()
            val method = HttpMethod.Get
            val networkConfig = networkClient.networkConfigProvider?.networkConfig
            val bffBaseHost = networkConfig?.bffHost
            // Declared var because it may be replaced below; its final value is used as the
            // request host, not as a path segment.
            var partnerPathSegment = networkConfig?.partnerPathSegment
            // The request host is resolved against the base host when the path requires it
            if (UrlUtils.pathMatches(bffBaseHost, segments)) {
                // When pathMatches holds, the resolved value from the base host and partner
                // segment becomes the host.
                partnerPathSegment = UrlUtils.resolveUrl(bffBaseHost, partnerPathSegment)
            }
            val applicationHeaders =
                networkConfig?.applicationHeaders?.toMutableMap()
            // The port is only set when the config has one; otherwise Ktor uses the HTTPS default.
            val bffPort = networkConfig?.port
            val requestHost = partnerPathSegment

            val response: Resource<NetworkResponse<String>> =
                try {
                    val client = networkClient.httpClient

                    val requestBuilder = HttpRequestBuilder().apply {
                        this.method = method
                        url {
                            protocol = URLProtocol.HTTPS
                            // Throwing inside the builder is caught by the inner catch below, so a
                            // missing host is logged with a null host and becomes Resource.Error
                            // rather than escaping.
                            if (requestHost == null) throw Exception("Host can't be null")
                            host = requestHost
                            bffPort?.let { port = it }
                            path(*segments.toTypedArray())
                        }

                        headers {
                            applicationHeaders?.forEach { (key, value) ->
                                append(
                                    key,
                                    value
                                )
                            }
                        }

                        contentType(ContentType.Application.Json)
                        finalQueryParams.forEach { (key, value) ->
                            parameter(key, value)
                        }
                    }
                    // Executing the statement sends the request; the body is then read as a
                    // String.
                    val httpResp: HttpResponse? = HttpStatement(requestBuilder, client).execute()
                    val protocolName = URLProtocol.HTTPS.name
                    val requestHeaders = applicationHeaders ?: emptyMap()
                    val responseBody = httpResp?.body<String>()
                    // Response headers with several values keep only the first one, for example a
                    // header with values [a, b] is logged as a.
                    val responseHeaders = httpResp?.headers?.toMap()
                        ?.mapValues { (_, value) -> value.firstOrNull() }
                        ?: emptyMap()
                    networkClient.networkLogger?.log(
                        protocolName,
                        requestHost,
                        segments,
                        finalQueryParams,
                        method.value,
                        requestHeaders,
                        null,
                        httpResp?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        httpResp?.responseTime?.timestamp ?: -1L,
                        httpResp?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        httpResp?.status?.value,
                        networkClient.clientConfig.clientId
                    )
                    // A completed response with a non-success HTTP status ends as Resource.Error;
                    // a null body is handled below.
                    if (httpResp?.status?.isSuccess() == false) {
                        // For example, a 404 reply becomes Resource.Error wrapping an Exception
                        // with message "HTTP 404".
                        Resource.Error(KtorNetworkError(Exception("HTTP ${httpResp?.status?.value}")))
                    } else {
                        Resource.Success(NetworkResponse(responseBody, responseHeaders))
                    }
                } catch (e: CancellationException) {
                    // Rethrowing keeps cancellation from being turned into a Resource.Error and
                    // logged as a network failure.
                    throw e
                } catch (e: Exception) {
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val protocolName = URLProtocol.HTTPS.name
                    val requestHeaders = applicationHeaders ?: emptyMap()
                    val responseBody: String? = null
                    val responseHeaders = emptyMap<String, String?>()
                    // Failures are logged with no response: empty headers, null body and -1 for
                    // both timestamps.
                    networkClient.networkLogger?.log(
                        protocolName,
                        requestHost,
                        segments,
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
                        networkClient.clientConfig.clientId
                    )
                    NetworkResponse(responseBody, responseHeaders)
                    // This Resource.Error is the value of the catch block and so becomes response.
                    Resource.Error(KtorNetworkError(e))
                }

            when (response) {
                is Resource.Success -> {
                    val respBody: String? = response.data?.responseBody
                    respBody?.let {
                        // An empty but non-null body is still passed to the parser; an exception
                        // thrown while parsing is caught by the outer catch and returned as
                        // Result2.Error.
                        val res = impl.buzzFeedParser.parseCartCount(it)
                        Result2.Success(res)
                    } ?: Result2.Error(EmptyServerResponse())
                }

                is Resource.Error -> {
                    // The Resource's exception is passed on as it is, so callers see the
                    // KtorNetworkError built above.
                    Result2.Error(response.exception)
                }

                else -> Result2.Error(IllegalStateException())
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            println("getRemoteCartCount API Failure: ${ex.message}")
            Result2.Error(ex)
        }
    }
}
