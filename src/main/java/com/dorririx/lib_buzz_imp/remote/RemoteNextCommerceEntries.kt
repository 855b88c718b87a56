/*
 * Fetches the next page of commerce entries from the endpoint carried in the init data and turns
 * it into a CommerceListResponse. The endpoint string supplies the path segments and query
 * parameters, while the host, port and base headers come from the network config of the shared
 * platform client. One HTTPS GET is sent, and the exchange is logged whether the request returns
 * or throws. The body then goes to buzzFeedParser, and every failure comes back as Result2.Error
 * rather than being thrown.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.CommerceEntriesInitData
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

internal suspend fun BuzzFeedRemoteDataSourceImpl.getRemoteNextCommerceEntries(initData: CommerceEntriesInitData?): Result2<CommerceListResponse> {
    // With no init data or no endpoint, the function returns an error before any config or network
    // work starts.
    val endPoint = initData?.urlEndPoint ?: return Result2.Error(IllegalArgumentException())
    val pathSegments = UrlUtils.splitPathSegments(endPoint)
    val queryParams = endPoint?.let{ QueryParser.parseQueryParams(it) }
    // Query parameters are copied into one mutable map, so the request builder and the logger read
    // the same map even when parsing yields null.
    val finalQueryParams = mutableMapOf<String, String>()

    if (queryParams != null) {
        finalQueryParams.putAll(queryParams)
    }

    // These are declared outside the try so the request block below can read them; any throw while
    // assigning them returns early, so they are always set when used.
    val finalHostUrl: String?
    val httpClient: PlatformCommonClient
    val segments: List<String>
    val method: HttpMethod
    val port: Int?
    val finalHeaders: MutableMap<String, String>?

    try {
        val network = networkClient
        val allHeaders = initData?.headers
        httpClient = network.platformCommonClient
        // Null path segments become an empty list, so the request then targets the host root.
        segments = pathSegments ?: emptyList()
        method = HttpMethod.Get

        var networkConfig: NetworkConfig?
        var nwClient = httpClient.networkConfigProvider?.networkClient
        networkConfig = nwClient
        val partnerPathSegment = networkConfig?.partnerPathSegment
        val bffHost = networkConfig?.bffHost

        // Partner paths get their host resolved from the partner segment
        finalHostUrl =
            if (UrlUtils.pathMatches(partnerPathSegment, segments)) UrlUtils.resolveUrl(
                partnerPathSegment, bffHost) else bffHost

        // Init-data headers are added after the application headers, so a key present in both
        // takes the init-data value; when the config has no application headers, finalHeaders
        // stays null and the init-data headers are not sent either.
        finalHeaders =
            networkConfig?.applicationHeaders?.toMutableMap()
        if (finalHeaders != null && allHeaders != null) {
            finalHeaders.putAll(allHeaders)
        }
        // A null port leaves the URL builder's default for HTTPS in place.
        port = networkConfig?.port
    } catch (e: Exception) {
        println("getRemoteCommerceEntries API Failure: ${e.message}")
        return Result2.Error(e)
    }

    // The outer try also catches exceptions thrown while parsing the body, reporting them as
    // Result2.Error.
    return try {
        val resource: Resource<NetworkResponse> = try {
            val response: HttpResponse? = httpClient.httpClient.request {
                this.method = method

                this.url {
                    protocol = URLProtocol.HTTPS
                    // A null host throws inside the inner try, so it is logged like any failed
                    // request and wrapped in KtorNetworkError.
                    this.host = finalHostUrl ?: throw Exception("Host can't be null")
                    port?.let { this.port = it }
                    path(*segments.toTypedArray())
                }

                headers {
                    finalHeaders?.forEach { append(it.key, it.value) }
                }

                contentType(ContentType.Application.Json)

                finalQueryParams.forEach { parameter(it.key, it.value) }
            }

            val protocolName = URLProtocol.HTTPS.name
            val requestHeaders: Map<String, String> = finalHeaders ?: emptyMap()
            val responseBody: String? = response?.body<String>()

            // Only the first value of every response header is kept
            val currentResponseHeaders: Map<String, String> =
                response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()

            // Missing request or response times are logged as -1, and the request body is always
            // logged as null for this GET.
            httpClient.networkLogger?.logExchange(
                protocolName,
                finalHostUrl,
                segments,
                finalQueryParams,
                method.value,
                requestHeaders,
                null,
                response?.requestTime?.timestamp ?: -1L,
                currentResponseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { version -> "${version.name}/${version.major}.${version.minor}" },
                response?.status?.value,
                httpClient.httpClientProvider.tag
            )

            Resource.Success(NetworkResponse(responseBody, currentResponseHeaders))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure ${e.message}")
            val protocolName = URLProtocol.HTTPS.name
            val requestHeaders: Map<String, String> = finalHeaders ?: emptyMap()
            val currentResponseHeaders: Map<String, String> = emptyMap()

            // The failure log sends the same request details with no response data, so failed
            // calls still appear in the network log.
            httpClient.networkLogger?.logExchange(
                protocolName,
                finalHostUrl,
                segments,
                finalQueryParams,
                method.value,
                requestHeaders,
                null,
                -1L,
                currentResponseHeaders,
                null,
                -1L,
                null,
                null,
                httpClient.httpClientProvider.tag
            )

            NetworkResponse(null, currentResponseHeaders)
            Resource.Error(KtorNetworkError(e))
        }

        // A success with a body is parsed; a success with a null body becomes EmptyServerResponse;
        // an error passes its exception on; any other resource state becomes
        // IllegalStateException.
        if (resource is Resource.Success) {
            val responseBody = resource.data?.responseBody
            if (responseBody != null) {
                val serializedCommerceEntries = buzzFeedParser.parseCommerceListResponse(responseBody)
                Result2.Success(serializedCommerceEntries)
            } else {
                Result2.Error(EmptyServerResponse())
            }
        } else {
            if (resource is Resource.Error) {
                Result2.Error(resource.exception)
            } else {
                Result2.Error(IllegalStateException())
            }
        }
    } catch (e: Exception) {
        println("getRemoteCommerceEntries API Failure: ${e.message}")
        Result2.Error(e)
    }
}
