/*
 * Carries out the cart operations (change an item's quantity, delete an item, fetch the cart) as
 * HTTPS calls. Each public method builds a path and calls send, then hands the Resource to
 * toResult. send takes the host, port, partner path and base headers from the shared network
 * config, adds auth headers and runs the request. It keeps the last value of each response header
 * and reports the exchange to the optional network logger, whether the call succeeds or fails.
 * toResult first looks for a server error in the body, then parses the body into a CartShopModel.
 */
package com.shop.cart.dataSource

import cart.CartApi
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.CartShopModel
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlin.coroutines.cancellation.CancellationException
import logging.AppLogger
import app.network.NetworkResponse
import shop.api.parsers.OrderParser
import shop.api.parsers.SettingsParser
import app.state2.Result2
import app.util2.TextUtils2

/**
 * Cart endpoints over the shared HTTPS client; every call returns a Result2 and turns thrown
 * exceptions, other than cancellation, into Result2.Error rather than rethrowing.
 */
class CartRemoteDataSourceImpl(
        private val parser: SettingsParser,
        private val errorParser: OrderParser,
        private val networkClient: NetworkClientNew)
    : CartApi {

    override suspend fun updateCartItem(cartItemId: Long, quantity: Int, externalJwtToken: String?): Result2<CartShopModel> {
        val queryParams = mutableMapOf<String, String>()
        // The quantity is sent as a query parameter, not a body, so quantity 3 becomes
        // cartQuantity=3 on the URL.
        queryParams["cartQuantity"] = quantity.toString()
        return try {
            // The item id is part of the path, so id 42 gives the path shop/carts/cartItems/42,
            // split into segments by toPathList.
            val resource = send(HttpMethod.Put, "shop/carts/cartItems/$cartItemId".toPathList(), externalJwtToken, queryParams)
            toResult(resource)
        } catch (e: Exception) {
            // CancellationException is a subclass of Exception, so without this check a cancelled
            // coroutine would come back as an ordinary error result.
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    override suspend fun deleteCartItem(cartItemId: Long, externalJwtToken: String?): Result2<CartShopModel> {
        return try {
            // A null queryParams makes send add no parameters.
            val resource = send(HttpMethod.Delete, "shop/carts/cartItems/$cartItemId".toPathList(), externalJwtToken, null)
            toResult(resource)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    override suspend fun fetchCartData(externalJwtToken: String?): Result2<CartShopModel> {
        return try {
            val resource = send(HttpMethod.Get, "shop/carts/".toPathList(), externalJwtToken, null)
            toResult(resource)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    /**
     * Failures inside the request block, including a missing host, come back as Resource.Error
     * rather than being thrown; cancellation is the exception and is rethrown.
     */
    private suspend fun send(httpMethod: HttpMethod, endPoints: List<String>, externalJwtToken: String? = null,
                             queryParams: Map<String, String>? = null)
            : Resource<NetworkResponse<String?>> {
        val headerParams = mutableMapOf<String, String>().apply {
            put("AuthorizationScheme", "Shop-Auth")
            // A null token still sends an Authorization header, with an empty value.
            put("Authorization", externalJwtToken ?: "")
        }
        val platformCommonClient = networkClient.platformCommonClient

        val networkConfig: NetworkConfig? = platformCommonClient.networkConfigProvider?.networkClient
        var mHost: String? = networkConfig?.appHost
        val partnerPath = networkConfig?.partnerPathSegment
        // When the endpoint segments match the partner path segment, the host is replaced by the
        // URL that resolveUrl builds from it.
        if (partnerPath.pathMatches(endPoints)) {
            mHost = partnerPath.resolveUrl(mHost)
        }
        // The config header map, if any, is the base for the request headers
        val mHeaders = networkConfig
            ?.applicationHeaders
            ?.toMutableMap() ?: mutableMapOf()
        // These headers are added after the config headers are copied, so the auth headers replace
        // any config headers with the same names.
        mHeaders.putAll(headerParams)
        val mPort = networkConfig?.port
        return try {
            val httpResponse: HttpResponse = platformCommonClient.httpClient.run {
                request {
                    method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // Throwing here happens inside the try, so a missing host is logged and
                        // returned as a Resource.Error.
                        host = mHost ?: throw Exception("Host can't be null")
                        // The port is set only when the config gives one; otherwise the URL keeps
                        // the default port for HTTPS.
                        mPort?.let {
                            port = it
                        }
                        appendPathSegments(*endPoints.toTypedArray())
                    }
                    headers {
                        mHeaders.forEach { (key, value) -> append(key, value) }
                    }

                    contentType(ContentType.Application.Json)
                    queryParams?.forEach { (key, value) ->
                        parameter(key, value)
                    }
                }
            }

            // The whole body is read as text and passed on unparsed; toResult decides whether it
            // is an error or a cart.
            val responseBodyText = httpResponse.body<String?>()

            val responseHeaders = mutableMapOf<String, String>()

            httpResponse.headers.run {
                // Repeated headers keep only their last value, so two Set-Cookie headers leave
                // just the second one in the map.
                toMap().forEach { (key, values) ->
                    values.lastOrNull()?.let { responseHeaders[key] = it }
                }
            }
            // The version is formatted as name/major.minor, so an HTTP 1.1 response logs as
            // HTTP/1.1.
            platformCommonClient.networkLogger?.logExchange(
                    URLProtocol.HTTPS.name,
                    mHost,
                    endPoints,
                    queryParams,
                    httpMethod.value,
                    mHeaders,
                    null,
                    httpResponse.requestTime.timestamp,
                    responseHeaders,
                    responseBodyText,
                    httpResponse.responseTime.timestamp,
                    httpResponse.version.let { "${it.name}/${it.major}.${it.minor}" },
                    httpResponse.status.value,
                    platformCommonClient.httpClientProvider.isCronetActive
            )
            // The logged body and flattened headers are the same values returned to the caller.
            val networkResponse = NetworkResponse(responseBodyText, responseHeaders)
            Resource.Success(networkResponse)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            AppLogger.log("NetworkClientNew failure ${e.message}")
            // With no response, the logger gets -1 for both timestamps, null for the version and
            // status, and an empty header map.
            val responseBodyText: String? = null
            val responseHeaders = emptyMap<String, String>()
            // The failed exchange is still reported to the network logger
            platformCommonClient.networkLogger?.logExchange(
                    URLProtocol.HTTPS.name,
                    mHost,
                    endPoints,
                    queryParams,
                    httpMethod.value,
                    mHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    responseBodyText,
                    -1L,
                    null,
                    null,
                    platformCommonClient.httpClientProvider.isCronetActive
            )
            NetworkResponse(responseBodyText, responseHeaders)
            // The original exception is wrapped in KtorNetworkError, and toResult passes it on
            // unchanged.
            Resource.Error(exception = KtorNetworkError(e))
        }
    }

    private fun String.toPathList(): List<String> {
        // If splitPathSegments returns null, the request gets no extra path segments.
        return this.splitPathSegments() ?: emptyList()
    }

    /**
     * The order matters: a body that parses as a server error is never treated as a cart, even if
     * the settings parser could read it.
     */
    private fun toResult(resource: Resource<NetworkResponse<String?>>): Result2<CartShopModel> {
        return if (resource is Resource.Success) {
            val responseBody = resource.data?.responseBody
            if (responseBody != null) {
                val errorResponse = TextUtils2.parseErrorResponse(errorParser, responseBody)
                // A non-null pair whose first value is false marks a failure. The raw message
                // "failed" becomes a generic message, and any other message is used as it is. A
                // null pair, or a true first value, goes on to cart parsing.
                if (errorResponse != null && !errorResponse.first) {
                    val message: String? =
                            if (errorResponse.second == "failed") {
                                "Oops! Something went wrong"
                            } else {
                                errorResponse.second
                            }
                    Result2.Error(Exception(message))
                } else {
                    // If the body cannot be read as a cart, the parser returns null and the call
                    // ends in EmptyServerResponse.
                    val cartShopModel = parser.parseSettings(responseBody)
                    val result: Result2<CartShopModel> =
                            if (cartShopModel != null) {
                                Result2.Success(cartShopModel)
                            } else {
                                Result2.Error(EmptyServerResponse())
                            }
                    result
                }
            } else {
                // A successful exchange with no body is still reported as an empty server
                // response.
                Result2.Error(EmptyServerResponse())
            }
        } else if (resource is Resource.Error) {
            Result2.Error(resource.exception)
        } else {
            // Any Resource that is neither Success nor Error becomes an IllegalStateException with
            // no message.
            Result2.Error(IllegalStateException())
        }
    }
}
