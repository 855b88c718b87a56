/*
 * Fetches the shop config over HTTPS and turns the outcome into a Result2. The request is built in
 * three stages. First, the host, port and headers come from the network client's configuration,
 * and a partner host can replace the host. Next, a GET runs through the shared Ktor client, and
 * the exchange is logged whether it succeeds or fails. Last, the body is parsed. A failure at any
 * stage becomes Result2.Error, while coroutine cancellation is rethrown.
 */
package com.shop.config.impl.dataSource

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlin.coroutines.cancellation.CancellationException
import json.JsonParser
import logging.AppLogger
import config.api.data.Config
import app.network.NetworkResponse
import app.state2.Result2
import datasource.ConfigRemoteSource

/**
 * Fetches the shop config with an HTTPS GET and parses the JSON body into Config. Exceptions come
 * back as Result2.Error instead of propagating.
 */
class ConfigRemoteSourceImpl(
    private val parser: JsonParser,
    private val networkClient: NetworkClientNew,
) : ConfigRemoteSource {

    /**
     * A null glanceUserId leaves guestUserId out completely.
     */
    override suspend fun fetchConfig(glanceUserId: String?): Result2<Config?> {
        // These segments are compared against the partner segment and later appended to the URL
        // one by one.
        val pathSegments = "/shoptab/config".splitPathSegments()
        val queryParams = mutableMapOf<String, String>().apply {
            glanceUserId?.let { put("guestUserId", it) }
        }

        // Holds every value resolved before the request, so the success log and the failure log
        // describe the same request.
        data class RequestContext(
            val commonClient: PlatformCommonClient,
            val method: HttpMethod,
            val host: String?,
            val headers: Map<String, String>?,
            val pathSegments: List<String>,
            val queryParams: Map<String, String>,
            val port: Int?,

            )

        // An exception while reading the client configuration returns an error before any network
        // call is made.
        val context = try {

            val commonClient = networkClient.platformCommonClient
            /**
             * If no segments come back, the request goes to the bare host.
             */
            val segments = pathSegments ?: emptyList()
            /**
             * A missing provider leaves host, port and headers null, so the request later fails at
             * the host check.
             */
            val config = commonClient.networkConfigProvider?.networkClient
            val partnerPathSegment = config?.partnerPathSegment
            var appHost = config?.appHost
            // Partner paths are served from a host derived from the partner segment.
            if (partnerPathSegment.pathMatches(segments)) {
                appHost = partnerPathSegment.resolveUrl(appHost)
            }
            RequestContext(
                commonClient = commonClient,
                method = HttpMethod.Get,
                pathSegments = segments,
                queryParams = queryParams,
                port = config?.port,
                host = appHost,
                headers = config?.applicationHeaders?.toMap()
            )

        } catch (e: Exception) {
            return apiFailure(e)
        }

        // The same client is used to send the request and to log it.
        val commonClient = context.commonClient

        // Execute request and capture response details for logging.
        val result = try {
            val response: HttpResponse = commonClient.httpClient.prepareRequest {
                method = context.method
                url {
                    protocol = URLProtocol.HTTPS
                    // This throw is caught by the catch below, so a missing host is logged as a
                    // failed exchange and becomes Resource.Error.
                    host = context.host ?: throw Exception("Host can't be null")
                    // With no configured port, the URL keeps the HTTPS default.
                    context.port?.let { port = it }
                    appendPathSegments(*context.pathSegments.toTypedArray())
                }
                headers {
                    context.headers?.forEach { (k, v) -> append(k, v) }
                }
                // The JSON content type is sent even though this is a GET.
                contentType(ContentType.Application.Json)
                context.queryParams.forEach { (k, v) -> parameter(k, v) }
            }.execute()

            // The whole body is read as a String, and parsing waits until after logging.
            val body: String = response.body()
            val headersImmutable: Map<String, List<String>> = response.headers.toMap()
            // A header that carries more than one value is joined into one comma-separated value.
            val headers: Map<String, String> = headersImmutable.mapValues { it.value.joinToString(", ") }
            // The protocol version is formatted from its name, major and minor parts, for example
            // "HTTP/1.1".
            val version = response.version
            // The logger is optional, and a null logger skips logging without affecting the
            // result.
            commonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                context.host,
                context.pathSegments,
                context.queryParams,
                context.method.value,
                context.headers ?: emptyMap(),
                null,
                response.requestTime.timestamp,
                headers,
                body,
                response.responseTime.timestamp,
                "${version.name}/${version.major}.${version.minor}",
                response.status.value,
                commonClient.httpClientProvider.isCronetActive
            )
            // Holds the raw body and the flattened response headers.
            Resource.Success(
                NetworkResponse(
                    body,
                    headers,
                )
            )
        } catch (throwable: Exception) {
            // Cancellation is rethrown so the caller's coroutine stops instead of receiving an
            // error result.
            if (throwable is CancellationException) throw throwable
            try {
                AppLogger.log("NetworkClientNew failure ${throwable.message}")
                val responseHeaders = emptyMap<String, String>()
                // A failed exchange is logged with -1 timestamps and null body, version and
                // status, because no response exists.
                commonClient.networkLogger?.logExchange(
                    URLProtocol.HTTPS.name,
                    context.host,
                    context.pathSegments,
                    context.queryParams,
                    context.method.value,
                    context.headers ?: emptyMap(),
                    null,
                    -1L,
                    responseHeaders,
                    null,
                    -1L,
                    null,
                    null,
                    commonClient.httpClientProvider.isCronetActive
                )
                NetworkResponse<String?>(null, responseHeaders)
                // As the last expression of the block, this is the value assigned to result.
                Resource.Error(KtorNetworkError(throwable))
            } catch (logError: Exception) {
                // If logging itself throws, the logging exception is returned and the request
                // exception is dropped.
                return apiFailure(logError)
            }
        }

        // Exceptions thrown by the parser are turned into Result2.Error through apiFailure.
        return try {
            when (result) {
                is Resource.Success -> {
                    // A missing body becomes an EmptyServerResponse error instead of being handed
                    // to the parser.
                    result.data?.responseBody?.let {
                        Result2.Success(parser.parse(it))
                    } ?: let {
                        Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> Result2.Error(result.exception)
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            apiFailure(e)
        }
    }

    /**
     * Prints the message to standard output and wraps the exception, for configuration, logging
     * and parse failures alike.
     */
    private fun apiFailure(e: Exception): Result2<Config> {
        println("API Failure: ${e.message}")
        return Result2.Error(e)
    }
}
