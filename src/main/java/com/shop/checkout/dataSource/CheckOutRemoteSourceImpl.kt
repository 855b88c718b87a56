package com.shop.checkout.dataSource

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest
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
import app.state2.Result2
import app.util2.TextUtils2
import shop.api.parsers.OrderParser
import shop.api.parsers.ProfileParsers
import shop.checkout.CheckOutRemoteSource

/**
 * Checkout endpoints over the shared HTTPS client, in the cart source's way: every call returns a
 * Result2 and turns thrown exceptions, other than cancellation, into Result2.Error.
 */
class CheckOutRemoteSourceImpl(
    private val parser: ProfileParsers,
    private val errorParser: OrderParser,
    private val networkClient: NetworkClientNew
) : CheckOutRemoteSource {

    override suspend fun getCheckOutData(
        userId: String?,
        isBuyNowFlow: Boolean,
        externalJwtToken: String?
    ): Result2<CheckoutShopModel> {
        val queryParams = mutableMapOf<String, String>()
        userId?.let { queryParams["userId"] = it }
        if (isBuyNowFlow) queryParams["cartType"] = "buynow"
        return try {
            val resource = send(HttpMethod.Get, "shop/checkout".toPathList(), externalJwtToken, queryParams, null)
            toResult(resource) { parser.parseProfile(it) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    override suspend fun placeOrder(
        placeOrderRequest: PlaceOrderRequest,
        isBuyNowFlow: Boolean,
        externalJwtToken: String?
    ): Result2<PlaceOrderModel> {
        val queryParams = mutableMapOf<String, String>()
        if (isBuyNowFlow) queryParams["cartType"] = "buynow"
        return try {
            val body = Json.encodeToJsonElement(placeOrderRequest).toString()
            val resource = send(HttpMethod.Post, "shop/orders".toPathList(), externalJwtToken, queryParams, body)
            toResult(resource) { parser.parseFeed(it) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    override suspend fun validatePinCode(
        externalJwtToken: String?,
        pinCode: String,
        storeId: Long?,
        paymentMode: String?,
        productIdList: List<Long>
    ): Result2<PinCodeModel> {
        val queryParams = mutableMapOf<String, String>()
        storeId?.let { queryParams["storeId"] = it.toString() }
        paymentMode?.let { queryParams["paymentMode"] = it }
        if (productIdList.isNotEmpty()) queryParams["productIds"] = productIdList.joinToString(",")
        return try {
            val resource = send(HttpMethod.Get, "shop/pincode/$pinCode".toPathList(), externalJwtToken, queryParams, null)
            toResult(resource) { parser.parseSettings(it) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            Result2.Error(e)
        }
    }

    private suspend fun send(
        httpMethod: HttpMethod, endPoints: List<String>, externalJwtToken: String?,
        queryParams: Map<String, String>?, requestBody: String?
    ): Resource<NetworkResponse<String?>> {
        val headerParams = mutableMapOf<String, String>().apply {
            put("AuthorizationScheme", "Shop-Auth")
            put("Authorization", externalJwtToken ?: "")
        }
        val platformCommonClient = networkClient.platformCommonClient

        val networkConfig: NetworkConfig? = platformCommonClient.networkConfigProvider?.networkClient
        var mHost: String? = networkConfig?.appHost
        val partnerPath = networkConfig?.partnerPathSegment
        if (partnerPath.pathMatches(endPoints)) {
            mHost = partnerPath.resolveUrl(mHost)
        }
        val mHeaders = networkConfig
            ?.applicationHeaders
            ?.toMutableMap() ?: mutableMapOf()
        mHeaders.putAll(headerParams)
        val mPort = networkConfig?.port
        return try {
            val httpResponse: HttpResponse = platformCommonClient.httpClient.run {
                request {
                    method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        host = mHost ?: throw Exception("Host can't be null")
                        mPort?.let {
                            port = it
                        }
                        appendPathSegments(*endPoints.toTypedArray())
                    }
                    if (requestBody != null) {
                        setBody<Any?>(requestBody)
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

            val responseBodyText = httpResponse.body<String?>()

            val responseHeaders = mutableMapOf<String, String>()

            httpResponse.headers.run {
                toMap().forEach { (key, values) ->
                    values.lastOrNull()?.let { responseHeaders[key] = it }
                }
            }
            platformCommonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                mHost,
                endPoints,
                queryParams,
                httpMethod.value,
                mHeaders,
                requestBody,
                httpResponse.requestTime.timestamp,
                responseHeaders,
                responseBodyText,
                httpResponse.responseTime.timestamp,
                httpResponse.version.let { "${it.name}/${it.major}.${it.minor}" },
                httpResponse.status.value,
                platformCommonClient.httpClientProvider.isCronetActive
            )
            Resource.Success(NetworkResponse(responseBodyText, responseHeaders))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            AppLogger.log("NetworkClientNew failure ${e.message}")
            platformCommonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                mHost,
                endPoints,
                queryParams,
                httpMethod.value,
                mHeaders,
                requestBody,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                platformCommonClient.httpClientProvider.isCronetActive
            )
            Resource.Error(exception = KtorNetworkError(e))
        }
    }

    private fun String.toPathList(): List<String> {
        return this.splitPathSegments() ?: emptyList()
    }

    /**
     * An error body with a false success flag wins over parsing; a null body or a null parse
     * becomes EmptyServerResponse.
     */
    private fun <T> toResult(
        resource: Resource<NetworkResponse<String?>>,
        parse: (String) -> T?
    ): Result2<T> {
        return if (resource is Resource.Success) {
            val responseBody = resource.data?.responseBody
            if (responseBody != null) {
                val errorResponse = TextUtils2.parseErrorResponse(errorParser, responseBody)
                if (errorResponse != null && !errorResponse.first) {
                    val message: String? =
                        if (errorResponse.second == "failed") {
                            "Oops! Something went wrong"
                        } else {
                            errorResponse.second
                        }
                    Result2.Error(Exception(message))
                } else {
                    val model = parse(responseBody)
                    if (model != null) Result2.Success(model) else Result2.Error(EmptyServerResponse())
                }
            } else {
                Result2.Error(EmptyServerResponse())
            }
        } else if (resource is Resource.Error) {
            Result2.Error(resource.exception)
        } else {
            Result2.Error(IllegalStateException())
        }
    }
}
