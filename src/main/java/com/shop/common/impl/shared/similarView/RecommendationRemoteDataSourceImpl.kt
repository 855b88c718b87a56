/*
 * Fetches one page of the main feed over HTTP and turns the response body into a MainFeedResponse
 * wrapped in Result2. Query parameters, host and headers come from the platform client's host
 * configuration, and the request is executed with Ktor. An inner try collects any request or
 * logging failure into a single error variable. The code then either logs the full exchange and
 * parses the body, or logs a stripped entry and returns KtorNetworkError. An outer catch returns
 * any remaining exception unwrapped.
 */
package com.shop.common.impl.shared.similarView

import app.state2.Result2
import com.dorririx.core_networking.HostResolver
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.MainFeedResponse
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
import nr.HomeBannerParser
import or.RecommendationRemoteDataSource
import sr.UrlUtils
import v2.AnalyticsManager

class RecommendationRemoteDataSourceImpl(
    private val networkClient: NetworkClientNew,
    private val homeParser: HomeBannerParser,
) :RecommendationRemoteDataSource {
    override suspend fun fetchSimilarView(pagingKey: Int?, gender: String?, glanceUserId: String?) : Result2<MainFeedResponse>{
        // If toPathSegments returns null, the request is built with no path segments.
        val allEndpointPath = UrlUtils.toPathSegments("/shoptab/mainFeed") ?: emptyList()
        val params = mutableMapOf<String, String>()
        // Only non-null inputs become query parameters; for example, pagingKey 3 adds
        // paginationKey=3.
        pagingKey?.let {
            params["paginationKey"] = it.toString()
        }
        // The caller's user id is sent under the key guestUserId.
        glanceUserId?.let {
            params["guestUserId"] = it
        }
        try {
            // This local shadows the constructor property, so from here on networkClient means
            // platformCommonClient.
            val networkClient = networkClient.platformCommonClient
            val requestType = HttpMethod.Get
            val schemeInfo = networkClient.hostConfigProvider?.hostConfig

            // Extract values from schemeInfo
            val currentHostName: String? = schemeInfo?.currentHost
            // These entries are copied into a map and sent as request headers, and the same map is
            // passed to both log calls.
            val possibleHostnames: Map<String, String>? = schemeInfo?.headers?.toMutableMap()
            val environment: String? = schemeInfo?.host
            val port: Int? = schemeInfo?.port
            // When both the override result and environment are null, the builder throws inside
            // the inner try, and the failure returns as KtorNetworkError.
            val host = when {
                HostResolver.shouldOverrideHost(currentHostName, allEndpointPath) ->
                    HostResolver.overrideHost(currentHostName, environment)
                else -> environment
            }
            val loggerSettings = networkClient.networkLogger
            // These three variables carry the outcome of the inner try to the logging and result
            // steps below.
            var response: HttpResponse? = null
            var result: String? = null
            var error: Exception? = null
            try {
                val requestBlock: HttpRequestBuilder.() -> Unit = {
                    method = requestType
                    url {
                        protocol = URLProtocol.c.d()
                        this.host = host ?: throw Exception("Host can't be null")
                        // The port is set only when the configuration supplies one.
                        port?.let { this.port = it }
                        io.ktor.http.k0_2.j(this, *allEndpointPath.toTypedArray())
                    }
                    headers {
                        possibleHostnames?.forEach {
                            (key, value) ->
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.a())
                    params.forEach { (key, value) ->
                        parameter(key, value)
                    }
                }
                // Applying the block here runs it immediately, so a null host fails at this point,
                // inside the inner try.
                val clientResponse = HttpStatement(
                    builder = HttpRequestBuilder().apply(requestBlock),
                    client = networkClient.httpClient
                )
                // The body is read as a String because the parser and the logger both take text.
                response = clientResponse.execute()
                result = response?.let {
                    it.body<String>()
                }
            } catch (e: Exception) {
                // The exception is kept rather than rethrown, so it goes through the failure
                // logging below.
                error = e
            }

            // Response received or error
            if (error == null) {
                try {
                    // Only the first value of each response header is kept for the log.
                    val headers = mutableMapOf<String, String>()
                    response?.headers?.let { httpHeaders ->
                        httpHeaders.forEach { k, v -> headers[k] = v.first() }
                    }
                    loggerSettings?.log(
                        URLProtocol.c.d().name,
                        host,
                        allEndpointPath,
                        params,
                        requestType.value,
                        possibleHostnames ?: emptyMap(),
                        null,
                        response?.requestTime?.timestamp ?: -1L,
                        headers,
                        result,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        networkClient.clientInfo.type
                    )
                } catch (e: Exception) {
                    // A failure while logging turns an otherwise successful response into an error
                    // result.
                    error = e
                }
            }
            // The failure entry has no timing, response headers or body, and uses -1 for both
            // timestamps.
            if (error != null) {
                AnalyticsManager.log("NetworkClientNew failure ${error.message}")
                loggerSettings?.log(
                    URLProtocol.c.d().name,
                    host,
                    allEndpointPath,
                    params,
                    requestType.value,
                    possibleHostnames ?: emptyMap(),
                    null,
                    -1L,
                    emptyMap<String, String>(),
                    null,
                    -1L,
                    null,
                    null,
                    networkClient.clientInfo.type
                )
                return Result2.Error(KtorNetworkError(error))
            }
            // A null body becomes EmptyServerResponse instead of reaching the parser.
            val mainFeedResult = result?:return Result2.Error(EmptyServerResponse())
            return Result2.Success(homeParser.parse(mainFeedResult))
        }catch (e:Exception){
            val errorText = "API Failure: ${e.message}"
            println(errorText)
            return Result2.Error(e)
        }

    }

}
