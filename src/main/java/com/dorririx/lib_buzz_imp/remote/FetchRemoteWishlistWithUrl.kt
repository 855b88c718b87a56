/*
 * Fetches wishlist data from a full URL and returns it as a Result2. The URL is split into path
 * segments and query parameters, and the client's config supplies the host, port and headers. The
 * request is sent through the Ktor client, each attempt is logged, and the text body is parsed. An
 * inner try turns request failures into Resource.Error, and the when block maps that to Result2.
 * The outer try catches anything else, such as a parser exception, and also returns it as
 * Result2.Error.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.BaseInitData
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
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

class FetchRemoteWishlistWithUrl(private val url: String?, private val remoteDataSource: BuzzFeedRemoteDataSourceImpl, private val baseInitData: BaseInitData?) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Result2<WishlistApiResponse> {
        try {
            val processedUrl = UrlUtils.splitPathSegments(url)
            val queryParams = url?.let { QueryParser.parseQueryParams(it) }
            // The query map is copied into a non-null map, so the parameter loop and the logger
            // always get a map. It is empty when the url is null or has no query.
            val queryParams2 = mutableMapOf<String, String>()
            if(queryParams != null) {
                queryParams2.putAll(queryParams)
            }
            val networkClient = remoteDataSource.networkClient
            val extraHeaders = baseInitData?.headers
            val client = networkClient.platformClient
            // Null segments become an empty list, so the request targets the root of the host.
            val path = processedUrl ?: emptyList()
            val method = HttpMethod.b.b()
            val bffConfig = client.configProvider?.config
            val pathPrefix = bffConfig?.bffPathPrefix
            // This is a var because a matching path prefix can replace the configured host.
            var host = bffConfig?.bffHost
            // a path starting with the configured prefix is served by the host for that prefix
            if (UrlUtils.matchesPathPrefix(pathPrefix, path)) {
                host = UrlUtils.hostForPathPrefix(pathPrefix, host)
            }
            // This is null when there is no config or no application headers, and then the extra
            // headers are dropped as well. putAll lets an extra header replace a config header
            // with the same key.
            val requestHeaders = bffConfig?.applicationHeaders?.toMutableMap()?.also {
                if(extraHeaders != null) {
                    it.putAll(extraHeaders)
                }
            }
            // A null port leaves the URLBuilder default port.
            val port = bffConfig?.port
            // Any failure while building, sending or reading the request becomes Resource.Error,
            // after the attempt is logged with -1 timestamps. This includes the exception
            // RemoteUrlConfig throws for a null host.
            val resp = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                builder.url(RemoteUrlConfig(host, port, path))
                builder.headers(RemoteHeadersConfig(requestHeaders))
                builder.contentType(ContentType.Application.a.a())
                for ((key, value) in queryParams2) {
                    builder.parameter(key, value)
                }
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()
                val protocol = URLProtocol.c.d().name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val body = response?.body<String>()
                // Only the first value of each header name is kept.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
                // Missing timestamps are logged as -1, and the version is logged as
                // name/major.minor, for example "HTTP/1.1".
                client.networkLogger?.logApiCall(
                    protocol, host, path, queryParams2, method.value, loggedHeaders, null,
                    response?.requestTime?.timestamp ?: -1L, responseHeaders, body,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { it.name + "/" + it.major + "." + it.minor },
                    response?.status?.value, client.clientInfo.name
                )
                // Success is returned whatever the HTTP status, so an error-status body still
                // reaches the parser.
                Resource.Success(NetworkResponse(body, responseHeaders))
            } catch (e: Exception) {
                AppLogger.logError("NetworkClientNew failure " + e.message)
                val protocol = URLProtocol.c.d().name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseHeaders = emptyMap<String, String?>()
                client.networkLogger?.logApiCall(
                    protocol, host, path, queryParams2, method.value, loggedHeaders, null,
                    -1L, responseHeaders, null, -1L, null, null, client.clientInfo.name
                )
                NetworkResponse(null, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }
            when(resp) {
                is Resource.Success -> {
                    // A null body gives EmptyServerResponse instead of a parse.
                    resp.data?.responseBody?.let {
                        return Result2.Success(remoteDataSource.buzzFeedParser.parseWishlistResponse(it))
                    }
                    return Result2.Error(EmptyServerResponse())
                }
                is Resource.Error -> {
                    return Result2.Error(resp.exception)
                }
                else -> {
                    // Any other Resource subtype is treated as an error.
                    return Result2.Error(IllegalStateException())
                }
            }
        } catch (exception: Exception) {
            println("get Remote Wishlist Data API Failure: ${exception.message}")
            return Result2.Error(exception)
        }
    }
}
