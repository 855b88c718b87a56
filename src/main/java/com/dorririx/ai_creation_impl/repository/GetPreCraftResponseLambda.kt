/*
 * Sends the GET request for the pre-craft context-customisation screen and turns the reply into a
 * Result2 holding the parsed response. Host, port and headers come from the client's network
 * config, and PreCraftUrlBlock and PreCraftHeadersBlock apply them to the request builder. An
 * inner try turns the transport outcome into a Resource and logs the exchange whether it succeeds
 * or fails, while an outer try catches everything else. Coroutine cancellation is rethrown from
 * both.
 */
package com.dorririx.ai_creation_impl.repository

import com.selrofen.dorririx.bff_models.ai_creation.PreCraftScreenResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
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
import io.ktor.util.toMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import model.AiCreationRequestData
import app.network.NetworkResponse
import app.state2.Result2

internal class GetPreCraftResponseLambda(private val syteVoRequestData: AiCreationRequestData?, private val repository: SyteVoRepositoryImpl) {
    suspend operator fun invoke(scope: CoroutineScope): Result2<PreCraftScreenResponse?> {
        // enrichedParams copies whatever parseQueryParams finds in this path, and a null result
        // leaves it empty; each entry is later added to the request as a URL parameter.
        val baseUrl = "/creation/ai/v1/context-customisation"
        val pathSegments = baseUrl.splitPathSegments()
        val queryParams = baseUrl.parseQueryParams()
        val enrichedParams = mutableMapOf<String, String>()
        queryParams?.let { enrichedParams.putAll(it) }

        return try {
            val client = repository.networkClient.platformCommonClient
            // A null segment list is treated as empty for path matching, the URL block and
            // logging.
            val segments = pathSegments ?: emptyList()
            val method = HttpMethod.Get
            val hostConfig = client.networkConfigProvider?.networkClient
            val overrideHost = hostConfig?.partnerPathSegment
            var host = hostConfig?.bffHost
            // The override host replaces the configured one when it applies to these path segments
            if (overrideHost.pathMatches(segments)) {
                host = overrideHost.resolveUrl(host)
            }
            // The headers are copied into a mutable map. With no config they stay null, so no
            // headers are appended and an empty map is logged.
            val headers = hostConfig?.applicationHeaders?.toMutableMap()
            val port = hostConfig?.port

            // The inner try records the transport outcome as a Resource: Success with the body and
            // headers, or Error wrapping the exception.
            val resource: Resource<NetworkResponse<String?>> = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                // PreCraftUrlBlock throws when host is null. That happens inside this try, so it
                // is logged and becomes a Resource.Error rather than reaching the outer catch.
                builder.url(PreCraftUrlBlock(host, port, segments))
                builder.headers(PreCraftHeadersBlock(headers))
                builder.contentType(ContentType.Application.Json)
                for ((key, value) in enrichedParams) {
                    builder.parameter(key, value)
                }
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()
                val scheme = URLProtocol.HTTPS.name
                val requestHeaders = headers ?: emptyMap()
                // A null response gives a null body, which later maps to EmptyServerResponse.
                val body: String? = if (response == null) null else response.call.body<String>()
                val responseHeaders: Map<String, String> =
                    response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Timestamps missing because the response is null are logged as -1L, and the
                // request-body slot is null for this GET.
                client.networkLogger?.logExchange(
                    scheme,
                    host,
                    segments,
                    enrichedParams,
                    method.value,
                    requestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    body,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.isLoggingEnabled
                )
                Resource.Success(NetworkResponse(body, responseHeaders))
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops instead of the call being
                // reported as a failed request.
                if (e is CancellationException) throw e
                AppLogger.log("NetworkClientNew failure " + e.message)
                val scheme = URLProtocol.HTTPS.name
                val requestHeaders = headers ?: emptyMap()
                val responseHeaders = emptyMap<String, String>()
                // The failure is logged with the same request fields but no response data.
                client.networkLogger?.logExchange(
                    scheme,
                    host,
                    segments,
                    enrichedParams,
                    method.value,
                    requestHeaders,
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

            when (resource) {
                is Resource.Success -> {
                    val body = resource.data.responseBody
                    // Only a non-null body is parsed. Any exception the parser throws is caught by
                    // the outer catch and returned as Result2.Error.
                    if (body != null) {
                        Result2.Success(repository.syteVoParser.parsePreCraftResponse(body))
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> Result2.Error(resource.exception)
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            // Catches failures outside the inner try, such as config access or parsing, prints the
            // message and returns them as Result2.Error.
            if (e is CancellationException) throw e
            println("getPreEditResponse API Failure: " + e.message)
            Result2.Error(e)
        }
    }
}
