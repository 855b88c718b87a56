/*
 * Fetches the Buzz feed with one HTTPS GET and returns it as a Result2 of FeedApiResponse.
 * getResponse builds the path and query from the optional init data. It takes host, port and
 * headers from the shared client's network config and executes the request. It logs the exchange
 * through the client's network logger whether the call succeeds or fails, then hands the body to
 * the serializer. Failures inside the inner block become Resource.Error and then Result2.Error;
 * the outer catch covers the rest of the try block.
 */
package com.dorririx.lib_buzz_imp.remote

import logging.AppLogger
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import app.state2.Result2
import app.network.NetworkResponse
import io.BuzzTrendFeedInitData
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.HttpResponse
import io.ktor.client.call.body
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import buzz.serialization.BuzzApiSerializer

class BuzzFirstResponseRemote (
    private val networkClient: NetworkClientNew,
    private val buzzFeedParser: BuzzApiSerializer
) {
    suspend fun getResponse(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Result2<FeedApiResponse>{
        // The default feed path is used when the init data or its urlEndPoint is null.
        val endPoint = buzzTrendFeedInitData?.urlEndPoint ?: "/buzz/consumption/v1/feed"
        val endPointPathSegments = endPoint.splitPathSegments()
        // Query parameters are then overwritten in order: those in the endpoint string, then
        // trendId, fallback and queryParams. For endpoint "?trendId=a", trendId "b" and
        // queryParams {trendId: "c"}, the request sends "c". These steps sit outside the try, so
        // anything they throw reaches the caller.
        val endPointQueryParams = endPoint.parseQueryParams().toMutableMap()
        buzzTrendFeedInitData?.trendId?.let { endPointQueryParams["trendId"] = it }
        buzzTrendFeedInitData?.fallback?.let { endPointQueryParams["fallback"] = it.toString() }
        buzzTrendFeedInitData?.queryParams?.forEach { entry ->
            endPointQueryParams[entry.key] = entry.value
        }
        return try {
            val requestHeader = buzzTrendFeedInitData?.headers
            val commonClient = networkClient.platformCommonClient
            // A null segment list from the endpoint means the request has no path segments.
            val segments = endPointPathSegments ?: emptyList()
            val method = HttpMethod.Get
            val hostConfig = commonClient.networkConfigProvider?.networkClient
            val hostType = hostConfig?.partnerPathSegment
            var mHost = hostConfig?.bffHost
            // When pathMatches reports a match for the partner path segment, the host is replaced
            // by whatever resolveUrl derives from the configured bffHost.
            if (hostType.pathMatches(segments)) {
                mHost = hostType.resolveUrl(mHost)
            }
            // Configured headers are extended with the request specific ones
            val mHeaders = hostConfig?.applicationHeaders?.toMutableMap()
            // Request headers overwrite configured ones with the same key. If the config has no
            // applicationHeaders, mHeaders stays null and no headers are sent.
            if (mHeaders != null && requestHeader != null) {
                mHeaders.putAll(requestHeader)
            }
            val mPort = hostConfig?.port

            val response = try {
                val httpClient = commonClient.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                builder.url {
                    protocol = URLProtocol.HTTPS
                    // A missing host throws here, and the inner catch turns that into a
                    // Resource.Error.
                    host = mHost ?: throw Exception("Host can't be null")
                    // Without a configured port the URL keeps the HTTPS default.
                    mPort?.let { port = it }
                    appendPathSegments(*segments.toTypedArray())
                }
                builder.headers {
                    mHeaders?.forEach { (key, value) -> append(key, value) }
                }
                builder.contentType(ContentType.Application.Json)
                endPointQueryParams.forEach { (key, value) -> builder.parameter(key, value) }
                val httpResponse: HttpResponse? = HttpStatement(builder, httpClient).execute()
                val protocolName = URLProtocol.HTTPS.name
                val logHeaders = mHeaders ?: emptyMap()
                // The body is read once as a String, so the logger and the parser see the same
                // text.
                val responseBody = httpResponse?.body<String>()
                // Only the first value of each response header is kept.
                val responseHeaders = httpResponse?.headers?.toMap()
                    ?.mapValues { it.value.first() } ?: emptyMap()
                // Missing request or response times are logged as -1.
                commonClient.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    endPointQueryParams,
                    method.value,
                    logHeaders,
                    null,
                    httpResponse?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    httpResponse?.responseTime?.timestamp ?: -1L,
                    httpResponse?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    httpResponse?.status?.value,
                    commonClient.isLoggingEnabled
                )
                // The HTTP status is not checked, so any response body, even from an error status,
                // goes on to the parser.
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                // Failures are logged with no body, empty response headers, -1 timestamps and no
                // version or status.
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val logHeaders = mHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                commonClient.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    endPointQueryParams,
                    method.value,
                    logHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    commonClient.isLoggingEnabled
                )
                NetworkResponse(responseBody, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }

            // A success with no body (or one the parser can't read) becomes EmptyServerResponse,
            // so callers receive Result2.Success only when there was a body to parse.
            when(response){
                is Resource.Error -> Result2.Error(response.exception)
                is Resource.Success -> response.data?.responseBody?.let {
                    buzzFeedParser.parseBuzzFeedResponse(it)
                }?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception){
            // Failures outside the inner catch, such as in parsing, are printed and returned with
            // their original exception.
            println("getRemoteBuzzfeedData API Failure: ${e.message}")
            Result2.Error(e)
        }
    }
}
