/*
 * Requests the shop/carts/cartCount endpoint and turns the JSON reply into a Result2 of
 * CartDetails. The request is built by hand from the shared client's config: its host, its port,
 * its application headers and an optional partner host rewrite. Headers passed into the call are
 * laid over the config headers. The inner try runs the request, logs the exchange when a logger
 * exists and yields a Resource. The when block maps that Resource to Result2, and the outer catch
 * turns any remaining exception into Result2.Error.
 */
package com.shop.common.impl.shared

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.shop.common.api.data.CartDetails
import com.shop.common.api.shared.JsonDecoder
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
import app.state2.Result2

class SharedRemoteDataSourceImpl(
    private val sharedCartParser: JsonDecoder,
    private val networkClient: NetworkClientNew
) : RemoteDataSource {

    override suspend fun fetchCartData(
        glanceId: String?,
        externalJweTokens: String?
    ): Result2<CartDetails> {

        try {

            val path = "shop/carts/cartCount".splitPathSegments()

            val query = mutableMapOf<String, String>()
            // A null glanceId sends no query parameter at all.
            glanceId?.let { query["guestUserId"] = it }

            val headers = mutableMapOf<String, String>(

            ).also { it ->
                it["AuthorizationScheme"] = "Shop-Auth"
                // A null token still sends an Authorization header, with an empty value.
                it["Authorization"] = externalJweTokens ?: ""
            }

            val httpMethod = HttpMethod.Get

            val client = networkClient.platformCommonClient
            // If splitPathSegments gives null, the empty list sends the request to the host root.
            val segments = path ?: emptyList()
            val config = client.networkConfigProvider?.networkClient
            val partnerPathSegment = config?.partnerPathSegment
            var mHost = config?.appHost
            // When the partner path segment matches these segments, resolveUrl replaces the
            // configured host for this request only.
            if (partnerPathSegment.pathMatches(segments)) {
                mHost = partnerPathSegment.resolveUrl(mHost)
            }
            // The config headers, if any, are the base the request headers merge into
            val mHeaders = config?.applicationHeaders?.toMutableMap() ?: mutableMapOf()
            // putAll lets the request headers win over config headers with the same key, so a
            // configured Authorization value is replaced.
            mHeaders.putAll(headers)
            val mPort = config?.port

            val response = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = httpMethod
                builder.url {
                    protocol = URLProtocol.HTTPS
                    // A missing host throws inside the inner try, so it becomes Resource.Error and
                    // is still logged with a null host.
                    host = mHost ?: throw Exception("Host can't be null")
                    mPort?.let { port = it }
                    this.path(*segments.toTypedArray())
                }
                builder.headers {
                    mHeaders.forEach { (key, value) ->
                        append(key, value)
                    }
                }
                builder.contentType(ContentType.Application.Json)
                query.forEach { (key, value) ->
                    builder.parameter(key, value)
                }

                // A thrown exception from here on also skips the success log and lands in the
                // catch below.
                val httpResponse: HttpResponse? = HttpStatement(builder, httpClient).execute()

                val scheme = URLProtocol.HTTPS.name
                val logHeaders = mHeaders
                val body = httpResponse?.body<String>()
                // Keeps only the first value of every response header
                val responseHeaders = httpResponse?.headers?.toMap()?.mapValues { it.value.firstOrNull().orEmpty() }
                    ?: emptyMap()

                val networkLogger = client.networkLogger
                if (networkLogger != null) {
                    val method = httpMethod.value
                    // -1L is logged when a timestamp is missing, the same value the failure path
                    // uses.
                    val requestTime = httpResponse?.requestTime?.timestamp ?: -1L
                    val responseTime = httpResponse?.responseTime?.timestamp ?: -1L
                    // A version named HTTP with major 1 and minor 1 is logged as "HTTP/1.1".
                    val protocolVersion = httpResponse?.version?.let { version ->
                        "${version.name}/${version.major}.${version.minor}"
                    }
                    val statusCode = httpResponse?.status?.value
                    networkLogger.logExchange(
                        scheme, mHost, segments, query, method, logHeaders, null, requestTime,
                        responseHeaders, body, responseTime, protocolVersion, statusCode,
                        client.httpClientProvider.isCronetActive
                    )
                }

                // The status code goes only to the logger; the body is passed on whatever the
                // status.
                Resource.Success(NetworkResponse(body, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure " + e.message)
                val scheme = URLProtocol.HTTPS.name
                val logHeaders = mHeaders
                val responseHeaders = emptyMap<String, String>()
                // Failures are logged with no body, no status, no protocol version and -1L for
                // both times.
                client.networkLogger?.logExchange(
                    scheme, mHost, segments, query, httpMethod.value, logHeaders, null, -1L,
                    responseHeaders, null, -1L, null, null, client.httpClientProvider.isCronetActive
                )
                NetworkResponse(null, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }

            when (response) {
                is Resource.Success -> {
                    val responseBody = response.data?.responseBody
                    if (responseBody != null) {
                        val parsed = responseBody.let { json ->
                            sharedCartParser.decode(json)
                        }
                        // A body that decodes to null gives the same EmptyServerResponse error as
                        // a missing body.
                        return parsed?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                    } else {
                        return Result2.Error(EmptyServerResponse())
                    }
                }

                is Resource.Error ->  {
                    return Result2.Error(response.exception)
                }

                else -> {
                    // Covers any other Resource subtype, which the inner try never builds here.
                    return Result2.Error(IllegalStateException())
                }
            }

        } catch (e: Exception) {

            // Exceptions thrown outside the inner try, such as from decode, end up here and are
            // returned rather than rethrown.
            println("API Failure: ${e.message}")
            return Result2.Error(e)
        }
    }

}
