/*
 * Sends a POST request with a JSON body to a widget-suggestions endpoint over HTTPS and turns the
 * reply into a Result2 of parsed suggestions. The endpoint path comes from the init data or a
 * built-in default. The host comes from the view model's network config, and a matching partner
 * path can replace it. The exchange is logged through the shared logger whether the request
 * succeeds or fails. Only then is the body text handed to the view model's feed parser, and any
 * failure along the way is returned as Result2.Error rather than thrown.
 */
package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetSuggestionPostModel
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
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

suspend fun CoroutineScope.fetchWidgetSuggestionsBlock(
    widgetSuggestionInitData: CreatorWidgetPostInitData?,
    postData: WidgetSuggestionPostModel?,
    viewModel: CreatorWidgetsViewModelImpl
): Result2<ContextWidgetSuggestionResponse> {
    // This default path applies when the init data is null or has no urlEndPoint.
    val endpoint = widgetSuggestionInitData?.urlEndPoint ?: "/live/creation/v1/widgets/fetch-suggestions"
    // If splitting yields null, no path segments are appended and the request goes to the host
    // root.
    val pathSegments = endpoint.splitPathSegments() ?: emptyList()
    // A null postData is still encoded, as the JSON literal null, so a body is always sent.
    val jsonBody = Json.encodeToJsonElement<WidgetSuggestionPostModel?>(postData).toString()
    try {
        val client = viewModel.networkClient
        // A missing flag means the app host is used rather than the BFF host.
        val pointToBff = widgetSuggestionInitData?.pointToBff ?: false
        val core = client.platformCommonClient
        val config = core.networkConfigProvider?.networkClient
        val partnerPath = config?.partnerPathSegment
        var host = if (pointToBff) config?.bffHost else config?.appHost
        // Partner paths are served from a host derived from the partner segment
        if (partnerPath.pathMatches(pathSegments)) {
            host = partnerPath.resolveUrl(host)
        }
        // The header map is built once so the request and both log calls see the same headers.
        val requestHeaders = config?.applicationHeaders?.toMutableMap()
        val port = config?.port
        val method = HttpMethod.Post
        // This inner try turns building, sending and body-reading failures into Resource.Error.
        // The outer catch is left with failures from parsing and the config lookups above.
        val resource = try {
            val builder = HttpRequestBuilder().apply {
                this.method = method
                url {
                    protocol = URLProtocol.HTTPS
                    // A null host throws here, and the inner catch reports it as a
                    // KtorNetworkError.
                    this.host = host ?: throw Exception("Host can't be null")
                    // With no configured port, the HTTPS default port is used.
                    if (port != null) this.port = port
                    appendPathSegments(*pathSegments.toTypedArray())
                }
                // The body is already serialized text, and the JSON content type is set below.
                setBody<Any?>(jsonBody)
                headers {
                    requestHeaders?.forEach { (key, value) -> append(key, value) }
                }
                contentType(ContentType.Application.Json)
            }

            val httpStatement = HttpStatement(builder, core.httpClient)
            val response = httpStatement.execute()
            val usedProtocol = URLProtocol.HTTPS.name
            val responseBodyAsText = response?.body<String>()
            // Only the first value of each header is kept, so two Set-Cookie headers log and
            // return just the first.
            val responseHeaders = response?.headers?.toMap()?.mapValues { entry -> entry.value.first() } ?: emptyMap()
            // -1 marks a missing timestamp, which is the same value the failure log uses.
            val requestTime = response?.requestTime?.timestamp ?: -1L
            val responseTime = response?.responseTime?.timestamp ?: -1L
            val protocolVersion = response?.version?.let { "${it.name}/${it.major}.${it.minor}" }
            // The status is logged but not checked, so a 4xx or 5xx body still takes the Success
            // path below.
            val httpStatusCode = response?.status?.value

            core.networkLogger?.logExchange(
                scheme = usedProtocol,
                host = host,
                segments = pathSegments,
                queryParams = null,
                method = method.value,
                requestHeaders = requestHeaders ?: emptyMap(),
                requestBody = jsonBody,
                requestTime = requestTime,
                responseHeaders = responseHeaders,
                responseBody = responseBodyAsText,
                responseTime = responseTime,
                protocol = protocolVersion,
                statusCode = httpStatusCode,
                quickClientEnabled = core.isLoggingEnabled
            )

            Resource.Success<NetworkResponse<String?>>(
                NetworkResponse(responseBodyAsText, responseHeaders)
            )
        } catch (exception: Exception) {
            AppLogger.log("NetworkClientNew failure ${exception.message}")
            val usedProtocol = URLProtocol.HTTPS.name
            val emptyResponseHeaders = emptyMap<String, String>()

            // The failure log has no response data, so it passes times of -1, a null status and
            // empty headers.
            core.networkLogger?.logExchange(
                scheme = usedProtocol,
                host = host,
                segments = pathSegments,
                queryParams = null,
                method = method.value,
                requestHeaders = requestHeaders ?: emptyMap(),
                requestBody = jsonBody,
                requestTime = -1L,
                responseHeaders = emptyResponseHeaders,
                responseBody = null,
                responseTime = -1L,
                protocol = null,
                statusCode = null,
                quickClientEnabled = core.isLoggingEnabled
            )

            NetworkResponse<String?>(null, emptyResponseHeaders)
            Resource.Error(KtorNetworkError(exception))
        }


        return when (resource) {
            is Resource.Success -> {
                val data = resource.data?.responseBody
                if (data != null) {
                    // A null result from the parser is reported the same way as a null body, as
                    // EmptyServerResponse.
                    viewModel.widgetFeedParser.parseWidgetSuggestionFeed(data)?.let { response ->
                        Result2.Success(response)
                    } ?: Result2.Error(EmptyServerResponse())
                } else {
                    Result2.Error(EmptyServerResponse())
                }
            }

            is Resource.Error -> Result2.Error(resource.exception)
            else -> Result2.Error(IllegalStateException())
        }

    } catch (e: Exception) {
        // This catches what the inner try does not, mainly parser and config exceptions, and
        // returns them as errors.
        println("getWidgetSuggestionsData API Failure: ${e.message}")
        return Result2.Error(e)
    }
}
