package com.shop.collection.impl.dataSource.remote

import com.dorririx.core_networking.GifStickerConfig
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.common.network.NetworkResult
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.shop.common.api.data.CollectionResponse

import datasource.CollectionRemoteSource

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

import logging.AppLogger

import networkdata.ResponseData

import parsing.CollectionParser

import pathutil.PathUtils

import result.ApiResult

class CollectionRemoteSourceImpl(
    private val parser: CollectionParser,
    private val networkClient: NetworkClientNew
) : CollectionRemoteSource {
    override suspend fun fetchData(gender: String?, collectionId: String?, pagingKey: Int?, limit: Int?, glanceUserId: String?): ApiResult<CollectionResponse> {
        val pathSegments: List<String>? = PathUtils.toPathSegments("/shoptab/collection")
        // Templates turn a null argument into the text "null", so all five parameters are always
        // sent, including absent ones.
        val params: MutableMap<String, String> = mutableMapOf(
            Pair("paginationKey", "$pagingKey"),
            Pair("gender", "$gender"),
            Pair("collectionId", "$collectionId"),
            Pair("limit", "$limit"),
            Pair("guestUserId", "$glanceUserId")
        )
        return try {
            val client = networkClient.platformClient
            // With no segments, the request goes to the root of the host.
            val segments: List<String> = pathSegments ?: emptyList()
            val requestMethod = HttpMethod.Get

            val sticker = client.configProvider?.stickerConfig
            val hostKey = sticker?.hostKey
            val configuredHost = sticker?.host
            // Some paths are served from a different host than the configured one
            val requestHost =
                if (GifStickerConfig.shouldOverrideHost(hostKey, segments)) {
                    GifStickerConfig.overrideHost(hostKey, configuredHost)
                } else {
                    configuredHost
                }

            val requestHeaders = sticker?.headers?.toMutableMap()
            val requestPort = sticker?.port
            // The inner try turns request and body-read failures into NetworkResult.Error, so
            // every attempt reaches the network logger with or without a response.
            val result: NetworkResult<ResponseData<String>> = try {
                val response: HttpResponse? = client.httpClient.request {
                    method = requestMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // This throw is caught by the inner catch below, so a missing host is
                        // still logged and becomes a NetworkResult.Error.
                        host = requestHost ?: throw Exception("Host can't be null")
                        // Without a configured port, the URL keeps the default port for HTTPS.
                        requestPort?.let {
                            port = it
                        }
                        appendPathSegments(*segments.toTypedArray())
                    }
                    headers {
                        requestHeaders?.let {
                            it.forEach { (key, value) ->
                                append(key, value)
                            }
                        }
                    }
                    contentType(ContentType.Application.Json)
                    params.forEach {
                        parameter(it.key, it.value)
                    }
                }
                val protocolName = URLProtocol.HTTPS.name
                val loggedRequestHeaders: Map<String, String> = requestHeaders ?: emptyMap()
                val body: String? = response?.body<String>()
                val responseHeaders: Map<String, String?> =
                    response?.headers?.toMap()?.mapValues { it.value.firstOrNull() } ?: emptyMap()
                client.networkLogger?.logRequest(
                    protocolName,
                    requestHost,
                    segments,
                    params,
                    requestMethod.value,
                    loggedRequestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    body,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.logContext.label
                )
                NetworkResult.Success(ResponseData(body, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val loggedRequestHeaders: Map<String, String> = requestHeaders ?: emptyMap()
                val body: String? = null
                val responseHeaders: Map<String, String?> = emptyMap()
                client.networkLogger?.logRequest(
                    protocolName,
                    requestHost,
                    segments,
                    params,
                    requestMethod.value,
                    loggedRequestHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    body,
                    -1L,
                    null,
                    null,
                    client.logContext.label
                )
                ResponseData(body, responseHeaders)
                NetworkResult.Error(KtorNetworkError(e))
            }
            when (result) {
                is NetworkResult.Success -> {
                    val body = result.data?.body
                    // Only a null body counts as empty here; an empty string is still handed to
                    // the parser.
                    if (body != null) {
                        // A parser exception is not caught by the inner try and ends up in the
                        // outer catch.
                        ApiResult.Success(parser.parse(body))
                    } else {
                        ApiResult.Error(EmptyServerResponse())
                    }
                }
                is NetworkResult.Error -> ApiResult.Error(result.error)
                else -> ApiResult.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            println("API Failure: ${e.message}")
            ApiResult.Error(e)
        }
    }

}
