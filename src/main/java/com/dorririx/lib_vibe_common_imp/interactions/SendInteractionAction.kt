/*
 * Sends a prepared string body as an HTTPS POST to the endpoint in SendInteractionInitData and
 * returns the server's raw response text. invoke splits the endpoint into segments and calls
 * sendInteraction. sendInteraction resolves the host, port and headers from the network client's
 * config, executes the Ktor request and reports it, body included, to the network logger. It wraps
 * the outcome in a Resource, which invoke maps to Result2, and exceptions in either stage come
 * back as Result2.Error.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.lib_vibe_common_api.data.SendInteractionInitData
import io.ktor.client.HttpClient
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
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

class SendInteractionAction(
    private val sendInteractionInitData: SendInteractionInitData,
    private val helper: InteractionsStoreImpl,
    private val data: String
) {

    /**
     * A Success with a body returns that text unparsed, and a null body becomes
     * EmptyServerResponse. Resource.Error keeps its exception, and any other variant becomes
     * IllegalStateException.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result2<String> {
        val urlPath = sendInteractionInitData.urlEndPoint.splitPathSegments()
        val apiQueryParameters = sendInteractionInitData.queryParams
        return try {
            val response: Resource<NetworkResponse<String>> = sendInteraction(urlPath, apiQueryParameters)

            when (response) {
                is Resource.Success -> {
                    val responseBody: String? = response.data?.responseBody
                    if (responseBody != null) Result2.Success(responseBody)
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

    /**
     * Unlike invoke, this returns the raw Resource, so a caller using it directly must handle
     * Resource.Error itself.
     */
    suspend fun sendInteraction(
        segments: List<String>?,
        apiQueryParameters: Map<String, String>?
    ): Resource<NetworkResponse<String>> {

        val networkService: NetworkClientNew = helper.networkClient
        val reqHeaders = sendInteractionInitData.header
        val isPointToBff = sendInteractionInitData.pointToBff
        val platformCommonClient = networkService.platformCommonClient
        val urlPath = segments ?: emptyList()
        val httpMethod: HttpMethod = HttpMethod.Post

        val networkClientConfig = platformCommonClient.networkConfigProvider?.networkClient
        val partnerPathSegment = networkClientConfig?.partnerPathSegment
        // pointToBff must be exactly true to pick bffHost; false or null selects appHost.
        val networkHost = if (isPointToBff == true) networkClientConfig?.bffHost else networkClientConfig?.appHost
        // A path matching the partner segment takes its host from resolveUrl over that segment and
        // the chosen host.
        val host = if (pathMatches(partnerPathSegment, urlPath)) resolveUrl(partnerPathSegment, networkHost) else networkHost
        // This is a copy of the application headers, or null when the config has none.
        val headers: MutableMap<String, String>? = networkClientConfig?.applicationHeaders?.toMutableMap()

        val requestHeaders: Map<String, String> = reqHeaders.orEmpty()

        // When the map is null this call is skipped, so a config without application headers means
        // the per-request headers are not sent either. Otherwise a per-request value replaces an
        // application value under the same key.
        headers?.putAll(requestHeaders)

        val port = networkClientConfig?.port

        return try {
            val client: HttpClient = platformCommonClient.httpClient

            val requestBuilder = HttpRequestBuilder().apply {
                this.method = httpMethod
                url {
                    protocol = URLProtocol.HTTPS
                    // Throwing on a missing host lands in the catch below, so the failure is
                    // logged and returned as KtorNetworkError.
                    this.host = host?.let { it } ?: throw Exception("Host can't be null")
                    port?.let { this.port = it }
                    path(*urlPath.toTypedArray())
                }

                headers {
                    headers?.forEach {
                        append(it.key, it.value)
                    }
                }

                // The content type is declared as JSON, and data is sent as the string it was
                // given.
                contentType(ContentType.Application.Json)

                apiQueryParameters?.let {
                    it.forEach {
                        parameter(it.key, it.value)
                    }
                }

                setBody(data)
            }

            // Only exceptions mark failure; the status code is logged but not checked before
            // Success is returned.
            val response: HttpResponse? = HttpStatement(requestBuilder, client).execute()

            val protocolName = URLProtocol.HTTPS.name
            val loggedHeaders: Map<String, String> = headers ?: emptyMap()
            val responseBody: String? = response?.body<String>()
            val responseHeaders: Map<String, String> =
                response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()

            // The request body is logged with the request. Absent timestamps are logged as -1, and
            // the protocol version as name/major.minor, such as HTTP/2.0.
            platformCommonClient.networkLogger?.logRequest(
                protocolName,
                host,
                urlPath,
                apiQueryParameters,
                httpMethod.value,
                loggedHeaders,
                data,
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
            val loggedHeaders: Map<String, String> = headers ?: emptyMap()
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
                data,
                -1L,
                responseHeaders,
                responseBody,
                -1L,
                null,
                null,
                platformCommonClient.clientInfo.name
            )

            NetworkResponse(responseBody, responseHeaders)
            // The caught exception is wrapped in KtorNetworkError, which invoke passes on as
            // Result2.Error.
            Resource.Error(KtorNetworkError(e))
        }
    }
}
