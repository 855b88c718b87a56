/*
 * Sends the widget post data to the server as a JSON PUT request and turns the reply into a
 * Result2 of BuzzActionResult. invoke picks the endpoint, serializes the post model through the
 * view model's widgetFeedParser, and hands the path segments and payload to requestRemote.
 * requestRemote builds the request from the view model's network client configuration, logs the
 * exchange, and returns either the response body and headers or a wrapped error. invoke then
 * parses that body, and any failure ends as Result2.Error.
 */
package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2
import app.creator.widget.CreatorWidgetPostInitData
import bff.schedule.BuzzActionResult

/**
 * Holds no state of its own beyond the constructor values, so one instance can be invoked
 * repeatedly with the same init data and post model.
 */
internal class UpdateWidgetDataToRemote(
    private val widgetInitData: CreatorWidgetPostInitData?,
    private val viewModel: CreatorWidgetsViewModelImpl,
    private val postData: WidgetsPostModel?
) {

    suspend operator fun invoke(scope: CoroutineScope): Result2<BuzzActionResult> {
        // Falls back to the fixed widgets path when the init data or its urlEndPoint is null.
        val endpoint = widgetInitData?.urlEndPoint ?: "/live/creation/v1/widgets"
        val segments = endpoint.splitPathSegments()
        val payload = viewModel.widgetFeedParser.serializeWidgetModel(postData)
        return try {
            val response = requestRemote(segments, payload)
            when (response) {
                is Resource.Success -> {
                    // A null data wrapper and a null body both end as EmptyServerResponse, the
                    // same error as an unparsable body.
                    val body = response.data?.responseBody
                    if (body != null) {
                        // An answer the parser can't read is returned as EmptyServerResponse.
                        viewModel.widgetFeedParser.parsePostedData(body)?.let { Result2.Success(it) }
                            ?: Result2.Error(EmptyServerResponse())
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                }

                is Resource.Error -> Result2.Error(response.exception)

                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            // Only exceptions that escape requestRemote reach this point, such as those from
            // serialization or parsing, because requestRemote catches its own. This path prints to
            // standard output rather than AppLogger.
            println("updateWidgetDataToRemote API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    private suspend fun requestRemote(
        pathSegments: List<String>?,
        payload: String?
    ): Resource<NetworkResponse<String?>> {
        val networkClient = viewModel.networkClient
        // Without init data, or with pointToBff unset, the request goes to appHost rather than
        // bffHost.
        val pointToBff = widgetInitData?.pointToBff ?: false
        val client = networkClient.platformCommonClient
        val segments = pathSegments ?: emptyList()
        val method = HttpMethod.Put
        val config = client.networkConfigProvider?.networkClient
        val pathPrefix = config?.partnerPathSegment
        var baseUrl = if (pointToBff) config?.bffHost else config?.appHost
        // Some path prefixes are routed to a different base url
        if (pathPrefix.pathMatches(segments)) {
            // When the configured partner prefix matches the path segments, resolveUrl derives the
            // host from that prefix and the chosen host.
            baseUrl = pathPrefix.resolveUrl(baseUrl)
        }
        // Copies the configured application headers into a new mutable map.
        val requestHeaders = config?.applicationHeaders?.toMutableMap()
        val serverPort = config?.port
        return try {
            val builder = HttpRequestBuilder()
            builder.method = method
            builder.url {
                // The scheme is always HTTPS; a null host or port leaves the builder's default for
                // that part.
                protocol = URLProtocol.HTTPS
                baseUrl?.let { url -> host = url }
                serverPort?.let { value -> port = value }
                appendPathSegments(segments)
            }
            if (payload != null) {
                builder.setBody<Any?>(payload)
            }
            builder.headers {
                requestHeaders?.forEach { (key, value) -> append(key, value) }
            }
            builder.contentType(ContentType.Application.Json)
            // No status check is made here, so any response that does not throw becomes
            // Resource.Success; the status code only reaches the logger.
            val response: HttpResponse? = HttpStatement(builder, client.httpClient).execute()

            val protocol = URLProtocol.HTTPS.name
            val headersToLog = requestHeaders ?: emptyMap()
            val responseBody = response?.body<String>()
            // Only the first value of each multi-valued header is kept; for example, two
            // Set-Cookie values become just the first.
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
            client.networkLogger?.logExchange(
                protocol,
                baseUrl,
                segments,
                null,
                method.value,
                headersToLog,
                payload,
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
            // Logs the same exchange with no response data, so failed calls still appear in the
            // network log with -1 timestamps and a null status.
            AppLogger.log("NetworkClientNew failure " + e.message)
            val protocol = URLProtocol.HTTPS.name
            val headersToLog = requestHeaders ?: emptyMap()
            val responseBody: String? = null
            val responseHeaders = emptyMap<String, String>()
            client.networkLogger?.logExchange(
                protocol,
                baseUrl,
                segments,
                null,
                method.value,
                headersToLog,
                payload,
                -1L,
                responseHeaders,
                responseBody,
                -1L,
                null,
                null,
                client.isLoggingEnabled
            )
            NetworkResponse(responseBody, responseHeaders)
            // The caught exception is wrapped in KtorNetworkError, and invoke returns it as
            // Result2.Error.
            Resource.Error(KtorNetworkError(e))
        }
    }
}
