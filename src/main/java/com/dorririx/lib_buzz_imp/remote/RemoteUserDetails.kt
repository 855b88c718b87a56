/*
 * Sends a GET request for user details, logs the exchange and turns the outcome into a Result2.
 * The endpoint string supplies both the path segments and the query parameters. The client's host
 * configuration supplies the host, port, route key and base headers, and the caller's headers are
 * merged on top. The raw response becomes a Resource, and a Resource.Success with a body is then
 * parsed by responseParser.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.UserDetails
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.BaseInitData
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.util.toMap
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

suspend fun BuzzFeedRemoteDataSourceImpl.getRemoteUserDetails(
    baseInitData: BaseInitData?
): Result2<UserDetails> {
    // The same string feeds both the path split and the query parser, so any query part of the
    // endpoint becomes request parameters.
    val urlEndPoint = baseInitData?.urlEndPoint ?: "/commerce/userDetails"
    val path = UrlUtils.splitPathSegments(urlEndPoint)
    // If the parser returns null the map stays empty and no parameters are added.
    val queryParams = mutableMapOf<String, String>().apply {
        QueryParser.getQueryParams(urlEndPoint)?.let {
            putAll(it)
        }
    }

    return try {
        val extraHeaders = baseInitData?.headers
        val client = networkClient.platformCommonClient
        val segments = path ?: emptyList()
        val method = HttpMethod.Get
        val hostConfig = client.hostProvider?.hostConfig
        val routeKey = hostConfig?.routeKey
        var host = hostConfig?.host
        // The host is rewritten only when the route key matches the segments; otherwise the
        // configured host is used unchanged.
        if (UrlUtils.matchesRoute(routeKey, segments)) {
            host = UrlUtils.resolveHost(routeKey, host)
        }
        // Headers of the host config, extended by the caller's headers
        val requestHeaders = hostConfig?.headers?.toMutableMap()
            ?: extraHeaders?.let { mutableMapOf<String, String>() }
        // requestHeaders stays null only when neither the host config nor the caller has headers.
        if (requestHeaders != null && extraHeaders != null) {
            // Caller headers are added after the config headers, so the caller's value wins for a
            // key that appears in both.
            requestHeaders.putAll(extraHeaders)
        }
        val port = hostConfig?.port

        val networkResult: Resource<NetworkResponse<String>> = try {
            // If the host is null, urlBlock throws when the request applies it, and the inner
            // catch turns that into Resource.Error.
            val response: HttpResponse? = client.httpClient.request {
                this.method = method
                url(urlBlock(host, port, segments))
                headers(headersBlock(requestHeaders))
                contentType(ContentType.Application.Json)
                for ((key, value) in queryParams) {
                    parameter(key, value)
                }
            }
            val protocol = URLProtocol.HTTPS.name
            val logHeaders = requestHeaders ?: emptyMap()
            // The body is read before logging so that the logger receives it.
            val body = response?.body<String>()
            // Only the first value of each header is kept, so a header with two values loses the
            // second.
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull() }
                ?: emptyMap()
            client.networkLogger?.log(
                protocol,
                host,
                segments,
                queryParams,
                method.value,
                logHeaders,
                null,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                body,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                client.clientType.value
            )
            // A null body still counts as success here; it is mapped to EmptyServerResponse
            // further down.
            Resource.Success(NetworkResponse(body, responseHeaders))
        } catch (e: Exception) {
            // The failure is logged with -1 times, a null body and no response headers, since no
            // response is available.
            AppLogger.log("NetworkClientNew failure ${e.message}")
            val protocol = URLProtocol.HTTPS.name
            val logHeaders = requestHeaders ?: emptyMap()
            val responseHeaders = emptyMap<String, String?>()
            client.networkLogger?.log(
                protocol,
                host,
                segments,
                queryParams,
                method.value,
                logHeaders,
                null,
                -1L,
                responseHeaders,
                null,
                -1L,
                null,
                null,
                client.clientType.value
            )
            NetworkResponse(null, responseHeaders)
            Resource.Error(KtorNetworkError(e))
        }

        // Any Resource that is neither Success nor Error becomes an IllegalStateException.
        if (networkResult is Resource.Success) {
            val body = networkResult.data?.responseBody
            if (body != null) {
                val value = responseParser.parseUserDetails(body)
                Result2.Success(value)
            } else {
                Result2.Error(EmptyServerResponse())
            }
        } else if (networkResult is Resource.Error) {
            val error = networkResult.exception
            Result2.Error(error)
        } else {
            Result2.Error(IllegalStateException())
        }
    } catch (e: Exception) {
        // Exceptions from parseUserDetails or from the setup before the request land here and are
        // returned unwrapped.
        println("getRemoteUserDetails API Failure: ${e.message}")
        Result2.Error(e)
    }
}
