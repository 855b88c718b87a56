/*
 * Fetches the next page of a buzz feed by rebuilding a GET request from the first-page URL in the
 * init data, then hands the response body to the feed parser. The URL is split into path segments
 * and query params, and trendId and fallback are merged into those params. Host, port and headers
 * come from the client's network config, with init-data headers laid over the application headers.
 * An inner try turns the HTTP call into a NetworkResult and logs the request on success and on
 * failure. An outer when maps that result to a DataResult, and an outer try returns any other
 * exception as DataResult.Error.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.BuzzFeedData
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.common.network.NetworkResult
import com.dorririx.core_networking.QueryParamUtils
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.BuzzTrendFeedInitData
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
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
import result.DataResult

suspend fun BuzzFeedRemoteDataSourceImpl.getRemoteNextBuzzFeedData(
    buzzTrendFeedInitData: BuzzTrendFeedInitData?
): DataResult<BuzzFeedData> {

    // Null init data or a null feedUrl ends the call at once with an error, before any request is
    // built.
    val firstPageUrl = buzzTrendFeedInitData?.feedUrl ?: return DataResult.Error(IllegalStateException())
    // parse path segments
    val pathSegments = UrlUtils.getPathSegments(firstPageUrl)
    // Starts from the first page's own query params, or an empty map if there are none, so keys
    // added below overwrite same-named ones. For example, a URL with ?trendId=a and an init
    // trendId of b sends trendId=b.
    val newQueryParams = QueryParamUtils.getQueryParams(firstPageUrl).orEmpty().toMutableMap()

    // query params
    newQueryParams.putAll(buzzTrendFeedInitData.trendId?.let { tag -> mapOf("trendId" to tag) }
        .orEmpty())

    // fallback is always sent, as its toString value, for example "true".
    newQueryParams.putAll(buzzTrendFeedInitData.fallback.let { fallback ->
        mapOf(
            "fallback" to fallback.toString()
        )
    })

    return try {

        val client = networkClient.platformCommonClient
        // Null path segments become an empty list, so the request path has no segments.
        val segments = pathSegments ?: listOf<String>()
        val httpMethod = HttpMethod.Get
        val networkConfig = client.networkConfigProvider?.networkClient
        val partnerPathSegment = networkConfig?.partnerPathSegment
        val cachedHost = networkConfig?.bffHost


        // When the URL's segments contain the partner path segment, the host is derived from that
        // segment and the cached BFF host. Otherwise the cached host is used as it is.
        val customHost = when {
            UrlUtils.hasPartnerSegment(
                partnerPathSegment,
                segments
            ) -> UrlUtils.getPartnerHost(
                partnerPathSegment,
                cachedHost
            )

            else -> {
                cachedHost
            }
        }
        // If the config has no application headers, the copy is null and putAll runs through
        // this?, so the init-data headers are dropped as well.
        val customHeaders =
            networkConfig?.applicationHeaders?.toMutableMap().apply {
                this?.putAll(buzzTrendFeedInitData.headers.orEmpty())
            }
        val customPort = networkConfig?.port

        val result =
            try {
                val httpClient = client.httpClient
                val request = HttpRequestBuilder().apply {
                    method = httpMethod
                    url {
                        protocol = URLProtocol.Companion.d()
                        // A null host throws here, and the inner catch turns it into a logged
                        // failure.
                        host = customHost ?: throw Exception("Host can't be null")
                        // The port is set only when the config has one; otherwise the URL
                        // builder's default stays.
                        customPort?.let {
                            port = it
                        }
                        path(*segments.toTypedArray())
                    }
                    headers {
                        customHeaders?.forEach { (key, value) ->
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.a())
                    // Each merged query entry is applied to the builder in turn.
                    for (entry in newQueryParams) {
                        io.ktor.client.request.h_2.d(
                            this,
                            entry.key,
                            entry.value
                        )
                    }
                }
                val response: HttpResponse? = HttpStatement(request, httpClient).execute()
                val scheme = URLProtocol.Companion.d().name
                val requestHeaders = customHeaders ?: emptyMap()
                // The body is read as a String, and it is null only when there is no response.
                val body = response?.body<String>()
                // keep only the first value of every response header
                val responseHeaders =
                    response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
                // Logs the request together with its response, sending -1 for any missing
                // timestamp.
                client.networkLogger?.logRequest(
                    scheme,
                    customHost,
                    segments,
                    newQueryParams,
                    httpMethod.value,
                    requestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    body,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.clientInfo.name
                )
                // This code does not check the status code, so any response that does not throw
                // goes on to the parser.
                NetworkResult.Success(NetworkResponse(body, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val scheme = URLProtocol.Companion.d().name
                val requestHeaders = customHeaders ?: emptyMap()
                val body: String? = null
                val responseHeaders = emptyMap<String, String?>()
                // Mirrors the success log but with no response data: both times are -1, and the
                // version and status are null.
                client.networkLogger?.logRequest(
                    scheme,
                    customHost,
                    segments,
                    newQueryParams,
                    httpMethod.value,
                    requestHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    body,
                    -1L,
                    null,
                    null,
                    client.clientInfo.name
                )
                NetworkResponse(body, responseHeaders)
                NetworkResult.Failure(KtorNetworkError(e))
            }

        when (result) {
            is NetworkResult.Success -> {
                // A null body yields EmptyServerResponse instead of a parse attempt.
                result.data?.body?.let { response ->
                    DataResult.Success(buzzFeedParser.parseBuzzFeed(response))

                } ?: DataResult.Error(EmptyServerResponse())
            }

            is NetworkResult.Failure -> {
                DataResult.Error(result.error)
            }

            else -> {
                // Reached by any NetworkResult subtype other than Success and Failure.
                DataResult.Error(IllegalStateException())
            }
        }
    } catch (e: Exception) {
        println("getRemoteBuzzfeedData API Failure: ${e.message}")
        // Catches exceptions thrown outside the inner try, including parser exceptions, so the
        // function returns an error instead of throwing.
        DataResult.Error(e)
    }
}
