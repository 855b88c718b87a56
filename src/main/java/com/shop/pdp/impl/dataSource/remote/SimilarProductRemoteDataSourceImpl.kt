/*
 * Fetches the similar products of one product over HTTPS and returns a Result2. The request path
 * comes from a template filled with the product id, while host, port and default headers come from
 * the client's network config. Each attempt, whether it succeeds or fails, is reported to the
 * network logger when one is set. A successful body is wrapped under a "similarProducts" key by
 * wrapInResponse, checked with the error parser first and then parsed by the product parser.
 * Cancellation is rethrown at both try levels, and any other exception ends as Result2.Error.
 */
package com.shop.pdp.impl.dataSource.remote

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.shop.common.api.data.SimilarProductModel
import shop.similar.SimilarProductRemoteDataSource
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlin.coroutines.cancellation.CancellationException
import logging.AppLogger
import app.network.NetworkResponse
import shop.api.parsers.OrderParser
import shop.api.parsers.ProductParser
import app.util2.TextUtils2
import com.dorririx.core_networking.splitPathSegments
import app.state2.Result2
import urls.UrlPlaceholders

class SimilarProductRemoteDataSourceImpl(
    private val parser: ProductParser,
    private val errorParser: OrderParser,
    private val networkClient: NetworkClientNew,
) : SimilarProductRemoteDataSource {
    /**
     * Results: parsed model on success, the server's error text when the error parser flags a
     * failure, EmptyServerResponse for a missing body or a null parse, and otherwise the caught
     * exception.
     */
    override suspend fun fetchSimilarProducts(
        productId: String?,
        externalJwtToken: String?
    ): Result2<SimilarProductModel> {
        val pathSegments =
            UrlPlaceholders.replace("shop/products/PRODUCT_ID/similar", "PRODUCT_ID", productId.orEmpty()).splitPathSegments()
        val requestHeaders = LinkedHashMap<String, String>()
        requestHeaders["AuthorizationScheme"] = "Shop-Auth"
        // A missing token still sends an Authorization header, with an empty value.
        requestHeaders["Authorization"] = externalJwtToken ?: ""
        try {
            val client = networkClient.platformCommonClient
            // A null split result falls back to an empty list, which gives a request with no path
            // segments.
            val segments = pathSegments ?: emptyList()
            val httpMethod = HttpMethod.Get
            val config = client.networkConfigProvider?.networkClient
            val routeKey = config?.partnerPathSegment
            val configHost = config?.appHost
            // The configured host may be replaced depending on the requested path
            val mHost = if (routeKey.pathMatches(segments)) routeKey.resolveUrl(configHost) else configHost
            // Configured default headers, extended with the request's own headers
            val mHeaders = config?.applicationHeaders?.toMutableMap() ?: mutableMapOf()
            // putAll overwrites, so a configured default with the same key, such as Authorization,
            // is replaced by this request's value.
            mHeaders.putAll(requestHeaders)
            val mPort = config?.port
            val response = try {
                val httpResponse: HttpResponse? = client.httpClient.request {
                    this.method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // Throwing inside the builder is caught by the inner catch, which logs the
                        // attempt without a response and yields Resource.Error.
                        host = mHost ?: throw Exception("Host can't be null")
                        // With no configured port, Ktor uses the HTTPS default.
                        if (mPort != null) {
                            port = mPort
                        }
                        path(*segments.toTypedArray())
                    }
                    headers {
                        for ((key, value) in mHeaders) {
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                }
                val protocolName = URLProtocol.HTTPS.name
                val sentHeaders = mHeaders
                // The status is only logged here and never checked, so any response whose body
                // reads as a String becomes Resource.Success.
                val body = httpResponse?.body<String>()
                val responseHeaders =
                    httpResponse?.headers?.toMap()?.mapValues { it.value.firstOrNull().orEmpty() } ?: emptyMap()
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    httpMethod.value,
                    sentHeaders,
                    null,
                    httpResponse?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    body,
                    httpResponse?.responseTime?.timestamp ?: -1L,
                    httpResponse?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    httpResponse?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                Resource.Success(NetworkResponse(body, responseHeaders))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that coroutine cancellation still propagates and is
                // not turned into an error result.
                throw e
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val sentHeaders = mHeaders
                val body: String? = null
                val responseHeaders = emptyMap<String, String>()
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    httpMethod.value,
                    sentHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    body,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(body, responseHeaders)
                // The caught exception is wrapped in KtorNetworkError, which the Resource.Error
                // branch below returns.
                Resource.Error(KtorNetworkError(e))
            }
            when(response) {
                is Resource.Success -> {
                    val responseBody = response.data?.responseBody
                    // For example, a body of [..] becomes {"similarProducts":[..]}, so both
                    // parsers see a single object.
                    val wrappedJson = wrapInResponse(responseBody)
                    if (responseBody != null) {
                        val errorMsg = TextUtils2.parseErrorResponse(
                            errorParser,
                            wrappedJson
                        )
                        // The first element of the pair is false on a server-reported error. A
                        // second element of "failed" is shown as the generic message; any other
                        // text is returned unchanged.
                        if (errorMsg != null && !errorMsg.first) {
                            val errorDescription = if (errorMsg.second == "failed") {
                                "Oops! Something went wrong"
                            } else {
                                errorMsg.second
                            }
                            return Result2.Error(Exception(errorDescription))
                        }
                        val categories =
                            parser.parseProduct(wrappedJson)
                        // A null parse result counts as an empty response and not as success.
                        return categories?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                    } else{
                        return Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> {
                    return Result2.Error(response.exception)
                }
                else -> {
                    // Any other Resource state is reported as an IllegalStateException.
                    return Result2.Error(IllegalStateException())
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("API Failure: ${e.message}")
            return Result2.Error(e)
        }
    }
}
