/*
 * Fetches reactions with an HTTPS GET built from ApiInitData and the network client's config, then
 * parses the body into ReactionsData. invoke splits the endpoint into path segments and calls
 * getReactions. getReactions resolves the host, port and headers, executes the Ktor request,
 * reports it to the network logger and wraps the outcome in a Resource, which invoke maps to
 * Result2. Exceptions from either stage come back as Result2.Error.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.lib_vibe_common_api.data.ApiInitData
import interaction.ReactionsData
import io.ktor.client.HttpClient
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
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

class ReactionsFromNetworkAction(val data : ApiInitData, private val helper: InteractionsStoreImpl) {

    /**
     * A Success with a body is parsed by the helper's reactionsParser, and a null body becomes
     * EmptyServerResponse. Resource.Error keeps its exception, and any other Resource variant
     * becomes IllegalStateException. A parser exception is caught below and returned as an error
     * as well.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result2<ReactionsData> {
        val urlPath = data.urlEndPoint.splitPathSegments()
        val apiQueryParameters = data.queryParams
        return try {
            val response: Resource<NetworkResponse<String>> = getReactions(urlPath, apiQueryParameters)

            when (response) {
                is Resource.Success -> {
                    val responseBody: String? = response.data?.responseBody
                    if (responseBody != null)
                        Result2.Success(helper.reactionsParser.parse(responseBody))
                    else Result2.Error(EmptyServerResponse())
                }
                is Resource.Error -> {
                    Result2.Error(response.exception)
                }
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            Result2.Error(e)
        }
    }

    private suspend fun getReactions(
        segments: List<String>?,
        apiQueryParameters: Map<String, String>?
    ): Resource<NetworkResponse<String>> {

        val networkService: NetworkClientNew = helper.networkClient
        val reqHeaders = data.header
        val isPointToBff = data.pointToBff
        val platformCommonClient = networkService.platformCommonClient
        val urlPath = segments ?: emptyList()
        val httpMethod: HttpMethod = HttpMethod.Get


        val networkClientConfig = platformCommonClient.networkConfigProvider?.networkClient
        val partnerPathSegment = networkClientConfig?.partnerPathSegment
        // Only pointToBff == true selects the BFF host; false and null both fall back to appHost.
        val networkHost = if (isPointToBff == true) networkClientConfig?.bffHost else networkClientConfig?.appHost
        // When the path matches the partner segment, resolveUrl derives the host from that segment
        // and the chosen host; otherwise the chosen host is used as is.
        val host = if (pathMatches(partnerPathSegment, urlPath)) resolveUrl(partnerPathSegment, networkHost) else networkHost
        // toMutableMap copies the configured application headers, so adding per-request headers
        // below never alters the config's own map.
        val headers: MutableMap<String, String> = networkClientConfig?.applicationHeaders?.toMutableMap() ?: mutableMapOf()

        val requestHeaders: Map<String, String> = reqHeaders.orEmpty()

        // Per-request headers are added after the application headers, so on a shared key the
        // per-request value wins. With no application headers they are sent alone.
        headers.putAll(requestHeaders)

        val port = networkClientConfig?.port

        return try {
            val client: HttpClient = platformCommonClient.httpClient

            val requestBuilder = HttpRequestBuilder().apply {
                this.method = httpMethod
                url {
                    protocol = URLProtocol.HTTPS
                    // A null host throws here, inside the try, so it goes through the catch branch
                    // and is returned as a KtorNetworkError.
                    this.host = host?.let { it } ?: throw Exception("Host can't be null")
                    // The port is set only when the config supplies one.
                    port?.let { this.port = it }
                    // Each segment is passed separately, so segments ["v1", "reactions"] give the
                    // path /v1/reactions.
                    path(*urlPath.toTypedArray())
                }

                headers {
                    headers.forEach {
                        append(it.key, it.value)
                    }
                }

                contentType(ContentType.Application.Json)

                apiQueryParameters?.let {
                    it.forEach {
                        parameter(it.key, it.value)
                    }
                }
            }

            // Only exceptions mark failure; the status code is logged but not checked, so any
            // response that does not throw is returned as Success.
            val response: HttpResponse? = HttpStatement(requestBuilder, client).execute()

            val protocolName = URLProtocol.HTTPS.name
            val loggedHeaders: Map<String, String> = headers
            val responseBody: String? = response?.body<String>()
            val responseHeaders: Map<String, String> =
                response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()

            // The GET has no body, so null is logged for it. Missing timestamps are logged as -1,
            // and the version is formatted as name/major.minor, such as HTTP/1.1.
            platformCommonClient.networkLogger?.logRequest(
                protocolName,
                host,
                urlPath,
                apiQueryParameters,
                httpMethod.value,
                loggedHeaders,
                null,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                platformCommonClient.clientInfo.name
            )

            Resource.Success(NetworkResponse(responseBody, responseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure " + e.message)
            val protocolName = URLProtocol.HTTPS.name
            val loggedHeaders: Map<String, String> = headers
            val responseBody: String? = null
            val responseHeaders: Map<String, String> = emptyMap()

            // The failed request is still reported, without response details
            platformCommonClient.networkLogger?.logRequest(
                protocolName,
                host,
                urlPath,
                apiQueryParameters,
                httpMethod.value,
                loggedHeaders,
                null,
                -1L,
                responseHeaders,
                responseBody,
                -1L,
                null,
                null,
                platformCommonClient.clientInfo.name
            )

            NetworkResponse(responseBody, responseHeaders)
            // Any failure here, including a null host or an unreadable body, is wrapped in
            // KtorNetworkError, which invoke passes on as Result2.Error.
            Resource.Error(KtorNetworkError(e))
        }
    }
}
