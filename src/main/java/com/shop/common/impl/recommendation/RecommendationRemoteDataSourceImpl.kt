/*
 * Fetches one page of the shop tab main feed over HTTPS and maps the exchange to a
 * Result2<HomeModel>. fetchProducts builds query parameters from the paging key and guest user id.
 * It then reads the host, port, headers and partner path segment from the client's network config,
 * picks the host, and builds and runs a Ktor GET request. Both a completed request and one that
 * throws are reported to the client's network logger and wrapped in a NetworkResult, which a final
 * when maps onto Result2. An exception thrown outside the inner request block is printed and
 * returned as Result2.Error.
 */
package com.shop.common.impl.recommendation

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.common.network.NetworkResult
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.HomeModel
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
import logging.AppLogger
import app.network.NetworkResponse
import app.shop.paging.ShopProductRemoteSource
import app.state2.Result2

/**
 * Holds only the network client, so every call reads the network configuration again.
 */
class RecommendationRemoteDataSourceImpl (
    private val networkClient: NetworkClientNew
): ShopProductRemoteSource {

    override suspend fun fetchProducts(pagingKey:Int?, gender: String?,glanceUserId:String?): Result2<HomeModel> {
        val path = "/shoptab/mainFeed"
        val pathSegments = path.splitPathSegments()
        val queryParams = mutableMapOf<String,String>()
        // A null paging key or user id leaves that parameter out of the query; no empty value is
        // sent.
        if (pagingKey != null) {
            queryParams["paginationKey"] = pagingKey.toString()
        }

        // The id stored as the user id is sent under the parameter name guestUserId.
        if(glanceUserId!= null){
            queryParams["guestUserId"] = glanceUserId
        }

     try {
            val client = networkClient.platformCommonClient
            // If the split gives null, the request is built with no path segments.
            val segments = pathSegments ?: emptyList()
            val method = HttpMethod.Get
            // With no config, the partner segment, host, headers and port are all null, and the
            // host check below throws.
            val config = client.networkConfigProvider?.networkClient
            val environment = config?.partnerPathSegment
            val configHost = config?.appHost
            // Some paths are served from a host derived from the configured environment
            val mHost = if (environment.pathMatches(segments)) {
                // When the partner segment matches this path, the host comes from resolveUrl
                // applied to the config host; otherwise the config host is used unchanged.
                environment.resolveUrl(configHost)
            } else {
                configHost
            }
            val mHeaders = config?.applicationHeaders?.toMutableMap()
            // The port is set only when configured; otherwise the URL builder keeps the HTTPS
            // default.
            val mPort = config?.port

            // Any exception from building, sending or reading the request is caught here, logged
            // as a failed exchange and turned into NetworkResult.Failure.
            val result = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                builder.url {
                    protocol = URLProtocol.HTTPS
                    // A null host throws inside the inner try, so it is logged with a null host
                    // and becomes a Failure.
                    host = mHost ?: throw Exception("Host can't be null")
                    mPort?.let { port = it }
                    path(*segments.toTypedArray())
                }
                builder.headers {
                    mHeaders?.forEach { (key, value) -> append(key, value) }
                }
                builder.contentType(ContentType.Application.Json)
                queryParams.forEach { (key, value) -> builder.parameter(key, value) }
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()

                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = mHeaders ?: emptyMap()
                val responseBody = response?.call?.body<String>()
                // Each header keeps only its first value, and a header with no values becomes an
                // empty string.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull().orEmpty() } ?: emptyMap()
                // A missing response logs -1 for both timestamps and null for the protocol version
                // and status.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    queryParams,
                    method.value,
                    requestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                // The raw body string and the flattened headers are carried forward to the mapping
                // below.
                NetworkResult.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = mHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                // The failure log has no response data, so it records -1 timestamps, an empty
                // header map and no body, version or status.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    queryParams,
                    method.value,
                    requestHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                // The caught exception is wrapped in KtorNetworkError so the when below can pass
                // it on as Result2.Error.
                NetworkResult.Failure(KtorNetworkError(e))
            }

            // A success with a non-null body gives Result2.Success, while a null body gives an
            // EmptyServerResponse error. Any NetworkResult other than Success or Failure becomes
            // an IllegalStateException error.
            return when (result) {
                is NetworkResult.Success -> if (result.data.responseBody != null) {
                    Result2.Success(
                        HomeModel(false, emptyList(), 0)
                    )
                } else {
                    Result2.Error(EmptyServerResponse())
                }
                is NetworkResult.Failure -> Result2.Error(result.error)
                else -> Result2.Error(IllegalStateException())
            }

        } catch (e: Exception) {
            // This catch handles failures outside the inner request block, such as reading the
            // client or config.
            println("API Failure: ${e.message}")
            return Result2.Error(e)
        }
    }
}
