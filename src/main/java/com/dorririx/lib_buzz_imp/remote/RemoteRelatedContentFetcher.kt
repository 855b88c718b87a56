/*
 * Fetches the next batch of related content with a GET request built from RelatedContentInitData
 * and turns the outcome into a Result2. The Ktor call and its logging sit in an inner try that
 * yields a Resource, so both a completed and a failed request reach the client's network logger
 * before the outcome is mapped. A non-null body is handed to responseParser, and a missing body
 * becomes EmptyServerResponse. Anything thrown outside the inner try, including by the parser, is
 * caught by the outer handler and returned as Result2.Error.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.RelatedContentInitData
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.util.toMap
import kotlinx.coroutines.coroutineScope
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

suspend fun BuzzFeedRemoteDataSourceImpl.getRemoteNextRelatedContent(
    relatedContentInitData: RelatedContentInitData
): Result2<RelatedContentApiResponse> = coroutineScope {
    try {
        val client: PlatformCommonClient = platformCommonClient
        val httpMethod = HttpMethod.Get
        val host = relatedContentInitData.host
        val segments = relatedContentInitData.segments
        val queryParams = relatedContentInitData.queryParams
        val requestHeaders = relatedContentInitData.headers
        val resource: Resource<NetworkResponse<String>> = try {
            // If httpClient is null, no request is sent: response stays null, body is null, and
            // the Success branch below then yields EmptyServerResponse.
            val response: HttpResponse? = client.httpClient?.request {
                method = httpMethod
                url(UrlBuilderAction(host, relatedContentInitData.port, segments))
                headers(HeadersAction(requestHeaders))
                // Each query pair is added as its own URL parameter.
                queryParams.forEach { (key, value) -> parameter(key, value) }
            }
            val protocolName = URLProtocol.c.d().name
            val loggedHeaders = requestHeaders ?: emptyMap()
            // The body is read as text once, so the same string is both logged and later parsed.
            val body: String? = response?.body<String>()
            // Keep only the first value of every response header
            val responseHeaders: Map<String, String?> =
                response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
            // Missing request or response times are logged as -1L, and the protocol version is
            // formatted as name/major.minor, for example HTTP/1.1.
            client.networkLogger?.log(
                protocolName,
                host,
                segments,
                queryParams,
                httpMethod.value,
                loggedHeaders,
                null,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                body,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                client.config.name
            )
            Resource.Success(NetworkResponse(body, responseHeaders))
        } catch (e: Exception) {
            // A failure is logged with the same fields as a success, but with no timestamps,
            // version or status, and the exception is wrapped in KtorNetworkError.
            AppLogger.log("NetworkClientNew failure ${e.message}")
            val protocolName = URLProtocol.c.d().name
            val loggedHeaders = requestHeaders ?: emptyMap()
            val body: String? = null
            val responseHeaders = emptyMap<String, String?>()
            client.networkLogger?.log(
                protocolName,
                host,
                segments,
                queryParams,
                httpMethod.value,
                loggedHeaders,
                null,
                -1L,
                responseHeaders,
                body,
                -1L,
                null,
                null,
                client.config.name
            )
            NetworkResponse(body, responseHeaders)
            Resource.Error(KtorNetworkError(e))
        }
        when (resource) {
            is Resource.Success -> {
                val body = resource.data?.body
                if (body != null) {
                    Result2.Success(responseParser.parseRelatedContent(body))
                } else {
                    Result2.Error(EmptyServerResponse())
                }
            }
            is Resource.Error -> Result2.Error(resource.error)
            else -> Result2.Error(IllegalStateException())
        }
    } catch (e: Exception) {
        println("getRemoteRelatedContent API Failure: ${e.message}")
        Result2.Error(e)
    }
}
