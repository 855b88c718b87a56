/*
 * Sends a POST that records a view of an entity and turns the reply into a
 * Result2<BuzzActionResult>. The endpoint comes from the optional init data or a default path, and
 * is split into path segments and query parameters. The body is serialized by the data source's
 * parser. Host, port, URL prefix and base headers come from the client's spec fields, and the
 * headers are merged with those from the init data. An inner try builds and runs the Ktor request,
 * logs the exchange on success or failure and wraps the outcome in a Resource, which the when
 * block then maps to Result2.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.QueryParser
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.PostInitData
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.l0_2
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import bff.schedule.BuzzActionResult
import app.network.NetworkResponse
import app.state2.Result2

class PostRemoteViewCountAction(
    private val dataSource: BuzzFeedRemoteDataSourceImpl,
    private val postInitData: PostInitData?,
    private val entityViewPostData: EntityViewPostData
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): Result2<BuzzActionResult> {

        // The default path is used when postInitData is null or its urlEndPoint is null.
        val urlEndPoint = postInitData?.urlEndPoint ?: "/buzz/interactions/v1/views"

        val urlSegments = UrlUtils.splitPathSegments(urlEndPoint)

        // Query parameters are parsed from the same endpoint string, and a null result leaves
        // fullParams empty.
        val queryParams = QueryParser.parseQueryParams(urlEndPoint)
        val fullParams: MutableMap<String, String> = mutableMapOf()
        if(queryParams != null)
            fullParams.putAll(queryParams)


        val bodyData = dataSource.buzzFeedParser.serializeEntityViewPostData(entityViewPostData)


        val requestBodyString = bodyData

        return try {
            val networkClient = dataSource.networkClient
            val initHeaders = postInitData?.headers
            val client = networkClient.platformCommonClient
            // With no segments, nothing is appended to the URL path.
            val pathSegments = urlSegments ?: emptyList()
            val httpMethod = HttpMethod.Post
            val specFields = client.networkClientSpec?.specFields
            val urlPrefix = specFields?.urlPrefix
            var baseUrl = specFields?.baseUrl
            // The prefix is applied to the base URL only when UrlUtils reports the path as
            // prefixed; otherwise the spec's baseUrl is used unchanged.
            if (UrlUtils.isPrefixedPath(urlPrefix, pathSegments)) {
                baseUrl = UrlUtils.applyPrefix(urlPrefix, baseUrl)
            }
            // spec headers, extended by the init data's headers
            val finalHeaders = specFields?.headers?.toMutableMap() ?: initHeaders?.let { mutableMapOf<String, String>() }
            // On a key clash the init data's value wins.
            if (finalHeaders != null && initHeaders != null) {
                // If the spec has no headers but the init data does, the map starts empty and ends
                // up holding only the init headers; if neither has headers, finalHeaders stays
                // null and no headers are added.
                finalHeaders.putAll(initHeaders)
            }
            val specPort = specFields?.port

            val result = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = httpMethod
                builder.url {
                    // Host and port are set only when present, so null spec values leave the
                    // builder's defaults in place.
                    baseUrl?.let { host = it }
                    specPort?.let { port = it }
                    appendPathSegments(pathSegments)
                    fullParams.forEach { (key, value) -> parameters.append(key, value) }
                }
                if (requestBodyString != null) {
                    builder.setBody<Any>(requestBodyString)
                }
                builder.headers {
                    finalHeaders?.forEach { (key, value) -> append(key, value) }
                }
                // The content type is set to JSON on every request, whatever headers were merged
                // above.
                builder.contentType(ContentType.Application.Json)
                // Any exception from building or executing the request skips to the catch below,
                // which logs the failure.
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()

                val protocolName = l0_2.c.d().g()
                val requestHeaders = finalHeaders ?: emptyMap()
                val responseStr = response?.body<String>()
                // first value of every response header
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
                // Logging is skipped when the client has no networkLogger; missing timestamps are
                // logged as -1, and the version is formatted as name/major.minor, for example
                // HTTP/1.1.
                client.networkLogger?.log(
                    protocolName,
                    baseUrl,
                    pathSegments,
                    null,
                    httpMethod.value,
                    requestHeaders,
                    requestBodyString,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseStr,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.clientInfo.name
                )
                // The status code is not checked here, so any completed exchange becomes Success
                // and only the presence of a body decides the result below.
                Resource.Success(NetworkResponse(responseStr, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = l0_2.c.d().g()
                val requestHeaders = finalHeaders ?: emptyMap()
                val responseStr: String? = null
                val responseHeaders = emptyMap<String, String>()
                // The failure log carries the request side only, with no response body, headers,
                // times, version or status.
                client.networkLogger?.log(
                    protocolName,
                    baseUrl,
                    pathSegments,
                    null,
                    httpMethod.value,
                    requestHeaders,
                    requestBodyString,
                    -1L,
                    responseHeaders,
                    responseStr,
                    -1L,
                    null,
                    null,
                    client.clientInfo.name
                )
                NetworkResponse(responseStr, responseHeaders)
                // The caught exception is wrapped in KtorNetworkError and passed on as the error.
                Resource.Error(KtorNetworkError(e))
            }

			when(result){
				is Resource.Success -> {
					val responseBodyStr = result.data?.responseBody
					// A null body maps to EmptyServerResponse; a non-null body goes to the parser,
					// and any exception it throws is caught by the outer catch.
					if(responseBodyStr != null) {
						Result2.Success<BuzzActionResult>(dataSource.buzzFeedParser.parseBuzzActionResult(responseBodyStr))
					} else {
						Result2.Error(EmptyServerResponse())
					}
				}
				is Resource.Error -> {
					Result2.Error(result.exception)
				}
				else -> {
					// Any other Resource state becomes a generic IllegalStateException error.
					Result2.Error(IllegalStateException())
				}
			}
		} catch (e: Exception) {
			// Exceptions are printed and returned as Result2.Error, never rethrown to the caller.
			println("postRemoteViewCount API Failure: ${e.message}")
			Result2.Error(e)
		}
    }
}
