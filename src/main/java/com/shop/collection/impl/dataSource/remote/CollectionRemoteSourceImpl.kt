/*
 * Fetches one page of a shop collection with an HTTPS GET and returns it as a Result2 of
 * CollectionResponse. fetchData builds query parameters from its non-null arguments, takes host,
 * port and headers from the client's network configuration, sends the request and reads the body
 * as text. Each attempt, whether it succeeds or fails, goes to the client's network logger before
 * the outcome is wrapped in a Resource. That Resource is then mapped to Result2: a present body
 * goes to CollectionParser, and a missing body or an exception becomes Result2.Error.
 */
package com.shop.collection.impl.dataSource.remote

import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.CollectionResponse

import datasource.CollectionRemoteSource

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

import parsing.CollectionParser


import app.state2.Result2

class CollectionRemoteSourceImpl(
    private val parser: CollectionParser,
    private val networkClient: NetworkClientNew
) : CollectionRemoteSource {
    /**
     * Argument names differ from the names sent: pagingKey is sent as paginationKey and
     * glanceUserId as guestUserId. For example, pagingKey 2 and limit 20, with every other
     * argument null, give the query paginationKey=2&limit=20.
     */
    override suspend fun fetchData(gender: String?, collectionId: String?, pagingKey: Int?, limit: Int?, glanceUserId: String?): Result2<CollectionResponse> {
        val pathSegments: List<String>? = "/shoptab/collection".splitPathSegments()
        // A null argument leaves its parameter out of the request.
        val params: MutableMap<String, String> = mutableMapOf()
        pagingKey?.let { params["paginationKey"] = it.toString() }
        gender?.let { params["gender"] = it }
        collectionId?.let { params["collectionId"] = it }
        limit?.let { params["limit"] = it.toString() }
        glanceUserId?.let { params["guestUserId"] = it }
        return try {
            val client = networkClient.platformCommonClient
            // If splitPathSegments returns null, no path segments are appended and the logger
            // receives an empty list.
            val segments: List<String> = pathSegments ?: emptyList()
            val requestMethod = HttpMethod.Get

            // Every configuration value is read through safe calls, so with no provider the host
            // is null and the request fails at the host check inside the inner try.
            val sticker = client.networkConfigProvider?.networkClient
            val hostKey = sticker?.partnerPathSegment
            val configuredHost = sticker?.appHost
            // Some paths are served from a different host than the configured one
            val requestHost =
                if (hostKey.pathMatches(segments)) {
                    hostKey.resolveUrl(configuredHost)
                } else {
                    configuredHost
                }

            // The configured headers are copied into a new map; when there are none, no headers
            // are appended and the logger receives an empty map.
            val requestHeaders = sticker?.applicationHeaders?.toMutableMap()
            val requestPort = sticker?.port
            // The inner try turns request and body-read failures into Resource.Error, so
            // every attempt reaches the network logger with or without a response.
            val result: Resource<NetworkResponse<String?>> = try {
                val response: HttpResponse? = client.httpClient.request {
                    method = requestMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // This throw is caught by the inner catch below, so a missing host is
                        // still logged and becomes a Resource.Error.
                        host = requestHost ?: throw Exception("Host can't be null")
                        // Without a configured port, the URL builder keeps its default port.
                        requestPort?.let {
                            port = it
                        }
                        appendPathSegments(*segments.toTypedArray())
                    }
                    headers {
                        requestHeaders?.let {
                            it.forEach { (key, value) ->
                                append(key, value)
                            }
                        }
                    }
                    contentType(ContentType.Application.Json)
                    params.forEach {
                        parameter(it.key, it.value)
                    }
                }
                val protocolName = URLProtocol.HTTPS.name
                val loggedRequestHeaders: Map<String, String> = requestHeaders ?: emptyMap()
                // The HTTP status is not checked before this point, so any response whose body
                // reads as text counts as Success, and an error status with a body still reaches
                // the parser.
                val body: String? = response?.body<String>()
                val responseHeaders: Map<String, String> =
                    response?.headers?.toMap()?.mapValues { it.value.firstOrNull().orEmpty() } ?: emptyMap()
                // Missing timestamps are logged as -1, and a version with name HTTP, major 1 and
                // minor 1 is logged as HTTP/1.1.
                client.networkLogger?.logExchange(
                    protocolName,
                    requestHost,
                    segments,
                    params,
                    requestMethod.value,
                    loggedRequestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    body,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isLoggingEnabled
                )
                Resource.Success(NetworkResponse(body, responseHeaders))
            } catch (e: Exception) {
                // The failure path logs the same request fields as the success path, with -1 times
                // and no body, version or status, then returns the wrapped exception.
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val loggedRequestHeaders: Map<String, String> = requestHeaders ?: emptyMap()
                val body: String? = null
                val responseHeaders: Map<String, String> = emptyMap()
                client.networkLogger?.logExchange(
                    protocolName,
                    requestHost,
                    segments,
                    params,
                    requestMethod.value,
                    loggedRequestHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    body,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isLoggingEnabled
                )
                NetworkResponse(body, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }
            // Resource variants other than Success and Error become an IllegalStateException.
            when (result) {
                is Resource.Success -> {
                    val body = result.data?.responseBody
                    if (body != null) {
                        // An exception from the parser is not caught by the inner try; it falls
                        // through to the outer catch and becomes Result2.Error.
                        Result2.Success(parser.parse(body))
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> Result2.Error(result.exception)
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

}
