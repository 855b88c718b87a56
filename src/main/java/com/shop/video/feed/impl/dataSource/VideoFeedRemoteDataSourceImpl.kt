/*
 * Fetches one page of the video feed over HTTPS and returns it as a Result2. The request is built
 * by hand on the Ktor client that the shared network client supplies, with host, port and headers
 * taken from that client's request config. Query parameters are added only for arguments that are
 * not null. Failures in the request are sent to analytics and the network logger, then returned as
 * a KtorNetworkError. A response body goes to the parser, and errors outside the inner try come
 * back as a plain Result2.Error.
 */
package com.shop.video.feed.impl.dataSource

import app.state2.Result2
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.VideoFeedResponse

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap

import nr.VideoFeedParser

import sr.PathUtils

import v2.AnalyticsManager

class VideoFeedRemoteDataSourceImpl(
    private val videoFeedParser: VideoFeedParser,
    private val networkClient: NetworkClientNew
) : VideoFeedRemoteDataSource {

    override suspend fun fetchVideoFeedData(
        productId: String?,
        pagingKey: Long?,
        limit: Int?,
        glanceUserId: String?
    ): Result2<VideoFeedResponse?> {
        val pathSegments = "/shoptab/videoFeed".splitPathSegments()
        val queryParameters: MutableMap<String, String> = mutableMapOf()
        // The keys differ from the argument names: pagingKey is sent as paginationKey and
        // glanceUserId as guestUserId. mutableMapOf keeps insertion order, so pagingKey 5 and
        // limit 20 give ?paginationKey=5&limit=20.
        pagingKey?.let { queryParameters["paginationKey"] = it.toString() }
        productId?.let { queryParameters["productId"] = it }
        limit?.let { queryParameters["limit"] = it.toString() }
        glanceUserId?.let { queryParameters["guestUserId"] = it }
        // Both are set inside the inner try so that the code after it can choose between the
        // error, parsed and empty outcomes.
        var responseBodyJson: String? = null
        var throwable: Exception? = null

        return try {
            val clientNew = networkClient.platformCommonClient()

            // If splitPathSegments gives null, the request goes to the host root with no path.
            val finalPathSegments = pathSegments ?: emptyList()
            val requestMethod = HttpMethod.Get

            val stickerConfig = clientNew.requestConfigProvider()?.config()
            val overrideKey = stickerConfig?.overrideKey()
            val configHost = stickerConfig?.host()
            // The configured host may be replaced for particular paths
            val resolvedHost = if (GifStickerConfig.shouldOverride(overrideKey, finalPathSegments)) {
                // Otherwise a null config host passes straight through and fails later, in the url
                // block.
                overrideKey.resolveUrl(configHost)
            } else {
                configHost
            }

            // The copy falls back to an empty map when there is no config, and the same map is
            // passed to both logger calls.
            val headersMap = stickerConfig?.headers()?.toMutableMap() ?: mutableMapOf()
            val port = stickerConfig?.port()

            try {
                val ktorClient = clientNew.httpClient()

                val finalRequestBuilder = HttpRequestBuilder().apply {
                    method = requestMethod
                    url {
                        protocol = URLProtocol.HTTPS

                        // A null host throws inside the inner try. It is handled like any other
                        // request failure and ends up as a KtorNetworkError.
                        this.host = resolvedHost ?: throw Exception("Host can't be null")
                        port?.let { this.port = it }
                        path(*finalPathSegments.toTypedArray())
                    }

                    headers {
                        headersMap.forEach { (key, value) ->
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                }

                for ((key, value) in queryParameters) {
                    finalRequestBuilder.parameter(key, value)
                }

                val statement = HttpStatement(finalRequestBuilder, ktorClient)
                val response = statement.execute()
                // Reading the body as raw text lets the same string go to both the logger and
                // videoFeedParser.
                responseBodyJson = response.body<String>()
                // Only the first value of each header is kept for logging.
                val responseHeaders = response.headers.toMap().mapValues { it.value.firstOrNull() }

                // Report the completed request to the client's network logger
                clientNew.networkLogger()?.log(
                    URLProtocol.HTTPS.name,
                    resolvedHost,
                    finalPathSegments,
                    queryParameters,
                    requestMethod.value,
                    headersMap,
                    null,
                    response.requestTime.timestamp,
                    responseHeaders,
                    responseBodyJson,
                    response.responseTime.timestamp,
                    "${response.version.name}/${response.version.major}.${response.version.minor}",
                    response.status.value,
                    clientNew.session().tag()
                )
            } catch (e: Exception) {
                // This catch covers building, executing and reading the request, and also the
                // success logger call. An exception from that call marks the request as failed
                // even after a response arrived.
                throwable = e
            }
            if (throwable != null) {
                AnalyticsManager.log("NetworkClientNew failure ${throwable.message}")
                // The -1L timestamps and null body, version and status mark that no response was
                // recorded.
                clientNew.networkLogger()?.log(
                    URLProtocol.HTTPS.name,
                    resolvedHost,
                    finalPathSegments,
                    queryParameters,
                    requestMethod.value,
                    headersMap,
                    null,
                    -1L,
                    emptyMap(),
                    null,
                    -1L,
                    null,
                    null,
                    clientNew.session().tag()
                )
                return Result2.Error(KtorNetworkError(throwable))
            }
            if (responseBodyJson != null) {
                // A null result from the parser is still wrapped in Success, so callers can
                // receive Success(null).
                val finalResult: VideoFeedResponse? = videoFeedParser.parse(responseBodyJson)
                val body: Result2<VideoFeedResponse?> = Result2.Success(finalResult)
                body
            } else {
                val body: Result2<VideoFeedResponse?> = Result2.Error(EmptyServerResponse())
                body
            }
        } catch (e: Exception) {
            // This catch handles failures outside the inner try, such as client and config lookup,
            // host override, parsing and the failure-branch logger call. It returns the raw
            // exception without analytics logging.
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }
}
