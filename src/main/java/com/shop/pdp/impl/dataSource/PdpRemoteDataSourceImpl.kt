/*
 * Sends the product-page network calls: a POST that adds an item to a cart and a GET that loads a
 * product, both over the shared platform client of NetworkClientNew. Each method builds fixed auth
 * headers and reads host, port and application headers from the client's network config. It then
 * picks the host through the partner path segment, sends over HTTPS and logs the exchange through
 * the client's network logger. The outcome is wrapped in a Resource and then mapped to Result2.
 * Only the product fetch parses the body, using the injected parsers; no state is kept between
 * calls.
 */
package com.shop.pdp.impl.dataSource

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.AddToCartRequest
import com.shop.common.api.data.PdpShopModel
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import kotlin.coroutines.cancellation.CancellationException
import logging.AppLogger
import app.network.NetworkResponse
import shop.api.parsers.CartParser
import shop.api.parsers.OrderParser
import shop.product.AddToCartApi
import app.state2.Result2
import app.util2.TextUtils2

/**
 * Implements AddToCartApi. The parser turns a product body into the returned model, and
 * errorParser is handed to TextUtils2 to detect a failure payload before that.
 */
internal class PdpRemoteDataSourceImpl(
    private val parser: CartParser,
    private val errorParser: OrderParser,
    private val networkClient: NetworkClientNew
): AddToCartApi {

    /**
     * Posts addToCartRequest as JSON and returns the raw response body text on success, without
     * parsing it. Transport failures become Result2.Error wrapping KtorNetworkError, and a null
     * body becomes EmptyServerResponse.
     */
    override suspend fun addToCart(
        addToCartRequest: AddToCartRequest,
        glanceUserId: String?,
        isBuyNowFlow: Boolean,
        externalJwtToken: String?,
        deviceId: String?,
    ): Result2<String> {
        val endPoint = "shop/carts/cartItems"
        // The split result may be null; it is replaced by an empty list below, so no path segments
        // are appended in that case.
        val pathSegmements = endPoint.splitPathSegments()

        val headersMap = mutableMapOf<String, String>()
        headersMap["AuthorizationScheme"] = "Shop-Auth"
        // A missing token or device id still sends the header, with an empty value, rather than
        // leaving it out.
        headersMap["Authorization"] = externalJwtToken ?: ""
        headersMap["X-DeviceId"] = deviceId ?: ""

        val queryParams = mutableMapOf<String, String>()
        // Only the buy-now flow adds a query parameter, cartType=buynow; otherwise the URL carries
        // no query.
        if (isBuyNowFlow) queryParams["cartType"] = "buynow"

        // The body is serialized to a JSON string once, so the same text is both sent and passed
        // to the network logger.
        val bodyJson = Json.encodeToJsonElement(addToCartRequest).toString()

        try {
            val client = networkClient.platformCommonClient
            val segments = pathSegmements ?: emptyList()
            val httpMethod = HttpMethod.Post
            // Each config value may be null; a null hostConfig leaves the host null, which fails
            // when the request is built below.
            val hostConfig = client.networkConfigProvider?.networkClient
            val environment = hostConfig?.partnerPathSegment
            val configHost = hostConfig?.appHost
            // The environment may redirect these path segments to another host
            val mHost = if (environment.pathMatches(segments)) {
                environment.resolveUrl(configHost)
            } else {
                configHost
            }
            // Request headers overwrite host-config headers with the same key. If hostConfig or
            // its headers are null, only the request headers are sent.
            val mHeaders = hostConfig?.applicationHeaders?.toMutableMap() ?: mutableMapOf()
            mHeaders.putAll(headersMap)
            // When the config has no port, none is set on the URL, so the HTTPS default applies.
            val mPort = hostConfig?.port
            val requestBody: Any? = bodyJson

            val clientResponse = try {
                val response: HttpResponse? = client.httpClient.request {
                    this.method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // A null host throws inside the request builder. The inner catch turns it
                        // into a logged Resource.Error, so the caller gets Result2.Error wrapping
                        // KtorNetworkError.
                        host = mHost ?: throw Exception("Host can't be null")
                        mPort?.let { port = it }
                        appendPathSegments(*segments.toTypedArray())
                    }
                    if (requestBody != null) {
                        setBody<Any?>(requestBody)
                    }
                    headers {
                        mHeaders.forEach { (key, value) -> append(key, value) }
                    }
                    contentType(ContentType.Application.Json)
                    queryParams.forEach { (key, value) -> parameter(key, value) }
                }
                val protocolName = URLProtocol.HTTPS.name
                val loggedHeaders = mHeaders
                val responseBody = response?.body<String>()
                // Each header keeps only its first value, so a header sent twice with values a and
                // b is recorded as a; a header with no values maps to an empty string.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull().orEmpty() }
                    ?: emptyMap()
                // Logged only when the client has a network logger. Times fall back to -1L without
                // a response, and the version is formatted as name/major.minor, for example
                // HTTP/1.1.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    queryParams,
                    httpMethod.value,
                    loggedHeaders,
                    bodyJson,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: CancellationException) {
                // Cancellation is rethrown here and in the outer catch, so the coroutine stops
                // instead of the cancel being reported as a network failure.
                throw e
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val loggedHeaders = mHeaders
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                // On failure the same log entry is written with no response data: null body, empty
                // headers, -1L times and no version or status.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    queryParams,
                    httpMethod.value,
                    loggedHeaders,
                    bodyJson,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }
            var responseString: String? = null
            // The inner try yields either Success or Error; the else branch maps any other
            // Resource to Result2.Error with IllegalStateException.
            when (clientResponse) {
                is Resource.Success -> {
                    // The body is null when response was null; that case returns
                    // EmptyServerResponse instead of a success.
                    responseString = clientResponse.data?.responseBody
                    return if (responseString != null) {
                        Result2.Success(responseString)
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> {
                    return Result2.Error(clientResponse.exception)
                }
                else -> {
                    return Result2.Error(IllegalStateException())
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            // Catches failures outside the inner try, such as a null networkClient.platformCommonClient
            // chain or errors while handling the result.
            println("API Failure: ${exception.message}")
            return Result2.Error(exception)
        }
    }

    /**
     * Gets a product by id with a GET and parses it into PdpShopModel. A null productId is
     * interpolated as the text null, giving the path shop/products/null. Unlike addToCart, it
     * sends no device id header, query or body.
     */
    override suspend fun fetchProduct(
        productId: String?,
        glanceUserId: String?,
        externalJwtToken: String?,
    ): Result2<PdpShopModel> {
        val endPoint = "shop/products/$productId"
        val pathSegmements = endPoint.splitPathSegments()

        val headersMap = mutableMapOf<String, String>()
        headersMap["AuthorizationScheme"] = "Shop-Auth"
        headersMap["Authorization"] = externalJwtToken ?: ""

        try {
            val client = networkClient.platformCommonClient
            val segments = pathSegmements ?: emptyList()
            val httpMethod = HttpMethod.Get
            val hostConfig = client.networkConfigProvider?.networkClient
            val environment = hostConfig?.partnerPathSegment
            val configHost = hostConfig?.appHost
            // The environment may redirect these path segments to another host
            val mHost = if (environment.pathMatches(segments)) {
                environment.resolveUrl(configHost)
            } else {
                configHost
            }
            // Same merge as in addToCart: request headers win over config headers with the same
            // key.
            val mHeaders = hostConfig?.applicationHeaders?.toMutableMap() ?: mutableMapOf()
            mHeaders.putAll(headersMap)
            val mPort = hostConfig?.port

            val clientResponse = try {
                val response: HttpResponse? = client.httpClient.request {
                    this.method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        host = mHost ?: throw Exception("Host can't be null")
                        mPort?.let { port = it }
                        appendPathSegments(*segments.toTypedArray())
                    }
                    headers {
                        mHeaders.forEach { (key, value) -> append(key, value) }
                    }
                    contentType(ContentType.Application.Json)
                }
                val protocolName = URLProtocol.HTTPS.name
                val loggedHeaders = mHeaders
                val responseBody = response?.body<String>()
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.firstOrNull().orEmpty() }
                    ?: emptyMap()
                // Query params and request body are logged as null because this GET sends neither.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    httpMethod.value,
                    loggedHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val loggedHeaders = mHeaders
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    httpMethod.value,
                    loggedHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }
            var responseString: String? = null
            when (clientResponse) {
                is Resource.Success -> {
                    responseString = clientResponse.data?.responseBody
                    return if (responseString != null) {
                        // The body is first checked for a failure payload. A result whose first
                        // value is false marks the call as failed; a null result or any other
                        // first value lets parsing continue.
                        val errorResponse = TextUtils2.parseErrorResponse(errorParser, responseString)
                        val hasFailed = errorResponse?.first == false
                        if (hasFailed) {
                            // A second value of exactly failed is replaced by a generic message;
                            // any other text, for example Out of stock, becomes the exception
                            // message unchanged.
                            val errorMsg = if (errorResponse.second == "failed") "Oops! Something went wrong"
                            else errorResponse.second

                            return Result2.Error(Exception(errorMsg))
                        }
                        // A body that is not a failure payload but that parseCart cannot turn into
                        // a model yields EmptyServerResponse, the same error as a missing body.
                        val cart = parser.parseCart(responseString)
                        cart?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> {
                    return Result2.Error(clientResponse.exception)
                }
                else -> {
                    return Result2.Error(IllegalStateException())
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            // Any other exception escaping the steps above, including one thrown while parsing, is
            // printed and returned as Result2.Error.
            println("API Failure: ${exception.message}")
            return Result2.Error(exception)
        }
    }

}
