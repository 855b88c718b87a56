/*
 * Sends a widget post model to a remote endpoint as an HTTPS POST with a JSON body and turns the
 * reply into a Result2 of BuzzActionResult. The single invoke call takes the route from the init
 * data, serializes the post data with the view model's widget feed parser, and picks the host from
 * the network config. It then sends the request through the shared Ktor client and reports the
 * exchange to the network logger, whether the call succeeds or fails. Finally it parses the raw
 * body. An empty body or a parse that yields null becomes EmptyServerResponse, and a network
 * exception becomes Result2.Error.
 */
package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import app.creator.widget.CreatorWidgetPostInitData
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

/**
 * Holds the optional init data, the view model that supplies the parser and network client, and
 * the optional post model; one instance serves one invoke call.
 */
class PostWidgetDataToRemote(private val widgetInitData: CreatorWidgetPostInitData?, private val viewModel: CreatorWidgetsViewModelImpl, private val postData: WidgetsPostModel?) {
    suspend operator fun invoke(scope: CoroutineScope): Result2<BuzzActionResult> {
        // Falls back to the default widgets route when there is no init data or it has no
        // endpoint.
        val route = widgetInitData?.urlEndPoint ?: "/live/creation/v1/widgets"
        // A null result from splitting becomes an empty segment list below, so the request then
        // targets the host root.
        val completeSegments = route.splitPathSegments()
        // This runs before the try, so an exception from serializeWidgetModel reaches the caller
        // instead of becoming Result2.Error.
        val body = viewModel.widgetFeedParser.serializeWidgetModel(postData)
        try {
            val networkClient = viewModel.networkClient
            // Without init data the flag counts as false, so the app host is chosen rather than
            // the BFF host.
            val pointToBff = widgetInitData?.pointToBff ?: false
            val commonClient = networkClient.platformCommonClient
            val segments = completeSegments ?: emptyList()
            val method = HttpMethod.Post
            val networkConfig = commonClient.networkConfigProvider?.networkClient
            val partnerPath = networkConfig?.partnerPathSegment
            // For example, with pointToBff true and a partner segment that does not match the
            // segments, finalHost is just the configured bffHost.
            val baseHost = if (pointToBff) networkConfig?.bffHost else networkConfig?.appHost
            // Paths the partner segment matches are served from the partner's host. Otherwise
            // baseHost is used as is.
            val finalHost =
                (if (partnerPath.pathMatches(
                        segments
                    )
                ) partnerPath.resolveUrl(baseHost) else baseHost)
            // This is null when the config or its headers are absent; the request then carries no
            // default headers and the logger receives an empty map.
            val defaultRequestHeaders = networkConfig?.applicationHeaders?.toMutableMap()
            val port = networkConfig?.port
            // The inner try turns any failure in building, sending, reading or logging into
            // Resource.Error, so each failure is still logged before the result is mapped.
            val response = try {
                val client = commonClient.httpClient
                val request = HttpRequestBuilder()
                request.method = method

                // The scheme is fixed to HTTPS; the port is set only when the config provides one.
                request.url {
                    protocol = URLProtocol.HTTPS

                    // Validate and assign host
                    this.host = finalHost ?: throw Exception("Host can't be null")

                    // Assign port if not null
                    port?.let {
                        this.port = it
                    }

                    // Append path segments
                    appendPathSegments(*segments.toTypedArray())
                }

                // A null serialized body means no body is set, though the JSON content type is
                // still applied.
                if (body != null) {
                    request.setBody<Any?>(body)
                }

                request.headers {
                    defaultRequestHeaders?.forEach { (key, value) ->
                        append(key, value)
                    }
                }
                request.contentType(ContentType.Application.Json)

                // The statement is executed with the shared client, and the response body is read
                // in full as a String just after.
                val httpResponse: HttpResponse? = HttpStatement(request, client).execute()
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = defaultRequestHeaders ?: emptyMap()
                val rawResult = httpResponse?.body<String>()
                // Only the first value of each response header is kept
                val responseHeaders = httpResponse?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Missing timestamps are logged as -1, and the version is formatted as
                // name/major.minor, for example HTTP/1.1.
                commonClient.networkLogger?.logExchange(
                    protocolName,
                    finalHost,
                    segments,
                    null,
                    method.value,
                    requestHeaders,
                    body,
                    httpResponse?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    rawResult,
                    httpResponse?.responseTime?.timestamp ?: -1L,
                    httpResponse?.version?.let { it.name + "/" + it.major + "." + it.minor },
                    httpResponse?.status?.value,
                    commonClient.isLoggingEnabled
                )
                // Any exchange that completes without an exception is wrapped as a success,
                // whatever its status code; the status only reaches the logger.
                Resource.Success(
                    NetworkResponse(
                        responseBody = rawResult,
                        headers = responseHeaders,
                    )
                )
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure " + e.message)
                // The failed call is still reported to the network logger without response data
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = defaultRequestHeaders ?: emptyMap()
                val rawResult: String? = null
                val responseHeaders = emptyMap<String, String>()
                commonClient.networkLogger?.logExchange(
                    protocolName,
                    finalHost,
                    segments,
                    null,
                    method.value,
                    requestHeaders,
                    body,
                    -1L,
                    responseHeaders,
                    rawResult,
                    -1L,
                    null,
                    null,
                    commonClient.isLoggingEnabled
                )
                NetworkResponse(
                    responseBody = rawResult,
                    headers = responseHeaders,
                )
                // The caught exception is wrapped in KtorNetworkError, which becomes the error of
                // the final Result2.
                Resource.Error(KtorNetworkError(e))
            }
            if (response is Resource.Success) {
                // A null body returns EmptyServerResponse before the parser is called.
                val result = response.data?.responseBody ?: return Result2.Error(EmptyServerResponse())
                return viewModel.widgetFeedParser.parsePostedData(result)?.let { Result2.Success(it) }
                    ?: Result2.Error(EmptyServerResponse())
            }
            // Only an unexpected Resource subtype would fall through to the IllegalStateException
            // branch.
            return if (response is Resource.Error) Result2.Error(response.exception) else Result2.Error(IllegalStateException())
        } catch (e: Exception) {
            // This catches exceptions thrown by parsePostedData and by the setup before the request.
            println("postWidgetDataToRemote API Failure: " + e.message)
            // The caught exception is returned unchanged, so callers see the original cause.
            return Result2.Error(e)
        }
    }
}
