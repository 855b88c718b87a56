/*
 * Sends a StickyOnTrendApiPostData, serialized by the data source's buzzFeedParser, as an HTTPS
 * POST to a fixed trend interactions comment path, and turns the reply into a Result2 of
 * BuzzActionResult. Host, port and application headers come from the data source's network client.
 * An inner try builds a Resource and reports every call, successful or failed, to the network
 * listener if one is set. An outer try turns any other exception into Result2.Error.
 */
package com.dorririx.lib_buzz_imp.remote

import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.buzz.StickyOnTrendApiPostData
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.StickyOnTrendInitData
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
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

class PostRemoteStickyOnTrendApi(
    private val dataSource: BuzzFeedRemoteDataSourceImpl,
    private val stickyOnTrendApiPostData: StickyOnTrendApiPostData,
    private val postStickyOnTrendInitData: StickyOnTrendInitData?,
) {
    /**
     * Returns Result2.Success only when the request completes and the reply body is non-null and
     * deserializes. Every other path, including a throwing deserialize, returns Result2.Error.
     */
    suspend operator fun invoke(
        scope: CoroutineScope,
    ): Result2<BuzzActionResult> {

        val url = "/trend/interactions/v1/comment"
        // A null split becomes an empty list, so the request is built with no path segments.
        val segments = UrlUtils.splitPathSegments(url) ?: emptyList()
        val queryParams = QueryParser.parseQueryParams(url)
        // headerParams holds whatever QueryParser finds in the url. Each entry is sent as a
        // request header and passed to the listener.
        val headerParams = mutableMapOf<String, String>().apply {
            queryParams?.let { putAll(it) }
        }

        val body: String? = dataSource.buzzFeedParser.serialize(stickyOnTrendApiPostData)

        return try {
            val httpProvider: PlatformCommonClient = dataSource.networkClient.getHttpClientProvider()
            val httpMethod = HttpMethod.Post
            val networkCall = httpProvider.getNetworkClient()
            val baseNetworkData = networkCall?.getNetworkClient()
            val appHost: String? = baseNetworkData?.getAppHost()
            // The BFF host is the default. When appHost matches the path segments, resolveUrl
            // combines appHost with the BFF host to give the host actually used.
            var host: String? = baseNetworkData?.getBffHost()
            if (UrlUtils.pathMatches(appHost, segments)) {
                host = UrlUtils.resolveUrl(appHost, host)
            }
            val headers: MutableMap<String, String>? =
                baseNetworkData?.getApplicationHeaders()?.toMutableMap()
            val port: Int? = baseNetworkData?.getPort()
            val resource = try {
                val response: HttpResponse? = httpProvider.getHttpClient().request {
                    method = httpMethod
                    this.url {
                        protocol = URLProtocol.HTTPS
                        // A null host throws inside the inner try, so it is reported to the
                        // listener and becomes Resource.Error rather than reaching the outer
                        // catch.
                        this.host = host ?: throw Exception("Host can't be null")
                        // Without a configured port, the URL builder's default for HTTPS applies.
                        port?.let {
                            this.port = it
                        }
                        path(*segments.toTypedArray())
                    }
                    body?.let { this.setBody(it) }
                    // Application headers are appended before the content type and headerParams.
                    // Ktor's append and header() both add values rather than replace them, so a
                    // name in both maps is sent twice.
                    this.headers {
                        headers?.forEach {
                            this.append(
                                name = it.key,
                                value = it.value
                            )
                        }
                    }
                    contentType(ContentType.Application.Json)
                    headerParams.forEach {
                        header(it.key, it.value)
                    }
                }
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = headers ?: emptyMap()
                val payloadBody: String? = response?.body<String>()
                val responseHeaders: Map<String, String?> =
                    response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
                httpProvider.getNetworkListener()?.let { listener ->
                    val methodName = httpMethod.value
                    // -1 tells the listener that a timestamp is unavailable because there is no
                    // response.
                    val requestTime = response?.requestTime?.timestamp ?: -1L
                    val responseTime = response?.responseTime?.timestamp ?: -1L
                    // Formats the version as name/major.minor, for example HTTP/1.1.
                    val protocolVersion = response?.version?.let { "${it.name}/${it.major}.${it.minor}" }
                    val statusCode = response?.status?.value
                    listener.onNetworkCall(
                        protocolName,
                        host,
                        segments,
                        headerParams,
                        methodName,
                        requestHeaders,
                        body,
                        requestTime,
                        responseHeaders,
                        payloadBody,
                        responseTime,
                        protocolVersion,
                        statusCode,
                        httpProvider.getClientConfig().getSource()
                    )
                }
                Resource.Success(NetworkResponse(payloadBody, responseHeaders))
            } catch (e: Exception) {
                // The failure report reuses the request details but sends -1 for both times and
                // null for the protocol version and status code.
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = headers ?: emptyMap()
                val payloadBody: String? = null
                val responseHeaders = emptyMap<String, String?>()
                httpProvider.getNetworkListener()?.onNetworkCall(
                    protocolName,
                    host,
                    segments,
                    headerParams,
                    httpMethod.value,
                    requestHeaders,
                    body,
                    -1L,
                    responseHeaders,
                    payloadBody,
                    -1L,
                    null,
                    null,
                    httpProvider.getClientConfig().getSource()
                )
                NetworkResponse(payloadBody, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }

            when (resource) {
                is Resource.Success -> {
                    val dataResponse = resource.data
                    // A Success whose data or body is null becomes EmptyServerResponse rather than
                    // an attempt to deserialize nothing.
                    dataResponse?.responseBody?.let {
                        Result2.Success(dataSource.buzzFeedParser.deserialize(it))
                    } ?: kotlin.run {
                        Result2.Error(EmptyServerResponse())
                    }
                }

                is Resource.Error -> Result2.Error(resource.exception)
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            // Catches anything thrown outside the inner try, such as getting the HTTP client
            // provider, plus exceptions from deserializing the reply.
            println("postRemoteStickyOnTrendApi API Failure: ${e.message}")
            Result2.Error(e)
        }
    }
}
