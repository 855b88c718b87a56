/*
 * Fetches tile lists over HTTPS with Ktor and returns them to the commerce presentation layer as
 * Resource-wrapped TileListModel values. Two private helpers do the work: each builds a GET
 * request from a path, the configured host, an optional port, application headers and query
 * parameters. Each logs the exchange through the network logger on both success and failure, then
 * decodes the body with the shared lenient Json. refreshTiles and fetchTiles use the commerce-tile
 * helper and emit Loading before its result. fetchRecommendationTile uses the recommendation
 * helper, can target the BFF host, and emits only the result. Host, port and headers are read from
 * the client's config provider on each call, not kept in fields.
 */
package com.dorririx.lib_commerce_impl.presentation.viewModel

import app.commerce.tile.TileListModel
import app.commerce.tile.TilesInitData
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.lib_commerce_api.presentation.TileRepository
import com.dorririx.core_networking.splitPathSegments
import app.network.NetworkResponse
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import logging.AppLogger

/**
 * Every public call returns a cold Flow. Both fetch helpers catch Exception, so failures reach
 * collectors as Resource.Error and are not thrown.
 */
class TileViewModelImpl(private val networkClient: NetworkClientNew) : TileRepository {

    /**
     * Overrides the TileRepository property and starts as null until a caller assigns a scope.
     */
    override var viewModelCoroutineScope: CoroutineScope? = null

    /**
     * Works in two layers. The inner try turns anything thrown while sending or reading the
     * response into Resource.Error wrapping KtorNetworkError. The outer try catches exceptions
     * from reading config or decoding and returns them unwrapped.
     */
    private suspend fun getRecommendationTileData(
        recommendationTileUrl: String?,
        userId: String?,
        pointToBff: Boolean?
    ): Resource<TileListModel> {
        // Query string is dropped; only the path is requested
        val finalUrl = recommendationTileUrl?.split("?")?.get(0)
        // For "tiles/reco?page=2" the split keeps "tiles/reco", which is then broken into
        // segments; a null URL stays null here and falls back to an empty segment list below.
        val tileRecommendationPathComponents = finalUrl.splitPathSegments()

        val queryParams = mutableMapOf<String, String>()
        // String templates render null as text, so a missing userId is sent as the literal query
        // value "null".
        queryParams["userId"] = "$userId"

        return try {
            val platformCommonClient = networkClient.platformCommonClient
            val pathSegments = tileRecommendationPathComponents ?: emptyList()
            val httpMethod = HttpMethod.Get
            val networkClientConfig = platformCommonClient.networkConfigProvider?.networkClient
            val partnerPathSegment = networkClientConfig?.partnerPathSegment

            // Only an explicit true selects bffHost; false and null both fall back to appHost.
            val host = if (pointToBff == true) networkClientConfig?.bffHost else networkClientConfig?.appHost
            // When the partner path segment matches the request path, the host is replaced by the
            // value resolveUrl derives from it; otherwise the chosen host is used unchanged.
            val finalHost = if (partnerPathSegment.pathMatches(pathSegments)) {
                partnerPathSegment.resolveUrl(host)
            } else host

            val headersMap = networkClientConfig?.applicationHeaders
            val port = networkClientConfig?.port

            val networkResult: Resource<NetworkResponse<String?>> = try {
                val httpClient = platformCommonClient.httpClient

                val response: HttpResponse? = httpClient.request {
                    this.method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // Throwing inside the request builder means a missing host is caught by
                        // the inner catch and reported as a KtorNetworkError, not as a decode
                        // failure.
                        this.host = finalHost ?: throw Exception("Host can't be null")
                        if (port != null) {
                            this.port = port
                        }
                        // Each segment is passed separately, so Ktor encodes them one by one
                        // instead of treating the joined string as a single path piece.
                        path(*pathSegments.toTypedArray())
                    }
                    headers {
                        headersMap?.let {
                            for (headerKeyValue in headersMap) {
                                append(headerKeyValue.key, headerKeyValue.value)
                            }
                        }
                    }
                    contentType(ContentType.Application.Json)
                    queryParams.forEach {
                        parameter(it.key, it.value)
                    }
                }

                val scheme = URLProtocol.HTTPS.name
                val requestHeaders = headersMap ?: emptyMap()
                val responseBody: String? = response?.body()
                // Ktor keeps every value per header name; only the first is kept, so a header sent
                // twice loses its second value in both the log and the returned NetworkResponse.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // The request body argument is null because this is a GET. Missing timestamps are
                // logged as -1L. The protocol version is formatted from name, major and minor, so
                // HTTP 1.1 logs as "HTTP/1.1".
                platformCommonClient.networkLogger?.logExchange(
                    scheme,
                    finalHost,
                    pathSegments,
                    queryParams,
                    httpMethod.value,
                    requestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    platformCommonClient.isLoggingEnabled
                )

                // A non-2xx status still lands here as Success, since no status check is made
                // before wrapping the body.
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (exception: Exception) {
                // The failure branch logs the same request fields as the success branch, with -1L
                // times and null body, version and status, so failed calls still show up in the
                // exchange log.
                AppLogger.log("NetworkClientNew failure ${exception.message}")
                val scheme = URLProtocol.HTTPS.name
                val requestHeaders = headersMap ?: emptyMap()
                val responseHeaders = emptyMap<String, String>()
                platformCommonClient.networkLogger?.logExchange(
                    scheme,
                    finalHost,
                    pathSegments,
                    queryParams,
                    httpMethod.value,
                    requestHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    null,
                    -1L,
                    null,
                    null,
                    platformCommonClient.isLoggingEnabled
                )
                NetworkResponse<String?>(null, responseHeaders)
                // The original exception is wrapped in KtorNetworkError and becomes this block's
                // value, which is what networkResult holds.
                Resource.Error(KtorNetworkError(exception))
            }

            // The else branch covers any other Resource variant, such as Loading, so the when
            // stays exhaustive.
            when (networkResult) {
                is Resource.Success -> {
                    // A null body makes the non-null assertion throw NullPointerException, which
                    // the outer catch returns as Resource.Error; malformed JSON reaches the caller
                    // the same way.
                    Resource.Success(tileJson.decodeFromString(TileListModel.serializer(), networkResult.data.responseBody!!))
                }
                is Resource.Error -> Resource.Error(networkResult.exception)
                else -> Resource.Error(IllegalStateException())
            }
        } catch (exception: Exception) {
            // Only exceptions thrown outside the inner request block reach this handler, such as
            // config access or decoding.
            println("Recommendation tile fetch failure: ${exception.message}")
            Resource.Error(exception)
        }
    }

    /**
     * Follows the same two-layer flow as the recommendation helper. It differs in three ways: the
     * path comes from TilesInitData, three query parameters are sent, the host is never switched
     * to BFF, and a null body maps to EmptyServerResponse.
     */
    private suspend fun getRemoteTileData(
        tilesInitData: TilesInitData?,
        responseVersion: String?
    ): Resource<TileListModel> {
        // A null tilesInitData or a null path yields a null here, which becomes an empty segment
        // list below.
        val tileRecommendationPathComponents = tilesInitData?.path.splitPathSegments()

        val queryParams = mutableMapOf<String, String>()
        // As with userId, a missing streamId, creatorId or version is sent as the text "null".
        queryParams["streamId"] = "${tilesInitData?.streamId}"
        queryParams["creatorId"] = "${tilesInitData?.creatorId}"
        queryParams["version"] = "$responseVersion"

        return try {
            val platformCommonClient = networkClient.platformCommonClient
            val pathSegments = tileRecommendationPathComponents ?: emptyList()
            val httpMethod = HttpMethod.Get
            val networkClientConfig = platformCommonClient.networkConfigProvider?.networkClient
            val partnerPathSegment = networkClientConfig?.partnerPathSegment

            // The BFF host is never used for commerce tiles, unlike in the recommendation helper.
            val host = networkClientConfig?.appHost
            val finalHost = if (partnerPathSegment.pathMatches(pathSegments)) {
                partnerPathSegment.resolveUrl(host)
            } else host

            val headersMap = networkClientConfig?.applicationHeaders
            val port = networkClientConfig?.port

            val networkResult: Resource<NetworkResponse<String?>> = try {
                val httpClient = platformCommonClient.httpClient

                val response: HttpResponse? = httpClient.request {
                    this.method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        this.host = finalHost ?: throw Exception("Host can't be null")
                        if (port != null) {
                            this.port = port
                        }
                        path(*pathSegments.toTypedArray())
                    }
                    headers {
                        headersMap?.let {
                            for (headerKeyValue in headersMap) {
                                append(headerKeyValue.key, headerKeyValue.value)
                            }
                        }
                    }
                    contentType(ContentType.Application.Json)
                    queryParams.forEach {
                        parameter(it.key, it.value)
                    }
                }

                val scheme = URLProtocol.HTTPS.name
                val requestHeaders = headersMap ?: emptyMap()
                val responseBody: String? = response?.body()
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                platformCommonClient.networkLogger?.logExchange(
                    scheme,
                    finalHost,
                    pathSegments,
                    queryParams,
                    httpMethod.value,
                    requestHeaders,
                    null,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    platformCommonClient.isLoggingEnabled
                )

                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (exception: Exception) {
                AppLogger.log("NetworkClientNew failure ${exception.message}")
                val scheme = URLProtocol.HTTPS.name
                val requestHeaders = headersMap ?: emptyMap()
                val responseHeaders = emptyMap<String, String>()
                platformCommonClient.networkLogger?.logExchange(
                    scheme,
                    finalHost,
                    pathSegments,
                    queryParams,
                    httpMethod.value,
                    requestHeaders,
                    null,
                    -1L,
                    responseHeaders,
                    null,
                    -1L,
                    null,
                    null,
                    platformCommonClient.isLoggingEnabled
                )
                NetworkResponse<String?>(null, responseHeaders)
                Resource.Error(KtorNetworkError(exception))
            }

            when (networkResult) {
                is Resource.Success -> {
                    // Unlike the recommendation path, a null body is checked instead of asserted,
                    // so an empty response becomes EmptyServerResponse rather than a
                    // NullPointerException.
                    val body = networkResult.data.responseBody
                    if (body != null) {
                        // The return exits the whole function from inside the when, so a decode
                        // error thrown here is still caught by the outer catch.
                        return Resource.Success(tileJson.decodeFromString(TileListModel.serializer(), body))
                    }
                    Resource.Error(EmptyServerResponse())
                }
                is Resource.Error -> Resource.Error(networkResult.exception)
                else -> Resource.Error(IllegalStateException())
            }
        } catch (exception: Exception) {
            println("Commerce tile fetch failure: ${exception.message}")
            Resource.Error(exception)
        }
    }

    /**
     * Emits Loading first, then the one Resource that getRemoteTileData returns, so collectors see
     * two values per collection.
     */
    override suspend fun refreshTiles(tilesInitData: TilesInitData?, version: String?): Flow<Resource<TileListModel>> = flow {
        emit(Resource.Loading)
        val response: Resource<TileListModel> = getRemoteTileData(
            tilesInitData = tilesInitData,
            responseVersion = version
        )
        emit(response)
    }

    /**
     * Emits a single value with no Loading first, so collectors get only the final Success or
     * Error.
     */
    override fun fetchRecommendationTile(recommendationTileUrl: String?, userId: String?, isPointedToBff: Boolean?): Flow<Resource<TileListModel>> = flow {
        val response: Resource<TileListModel> = getRecommendationTileData(
            recommendationTileUrl,
            userId,
            isPointedToBff
        )
        emit(response)
    }

    /**
     * Sends the same request as refreshTiles; only the parameter name differs.
     */
    override suspend fun fetchTiles(tilesInitData: TilesInitData?, responseVersion: String?): Flow<Resource<TileListModel>> = flow {
        emit(Resource.Loading)
        // The responseVersion argument is sent as the "version" query parameter.
        val response: Resource<TileListModel> = getRemoteTileData(
            tilesInitData = tilesInitData,
            responseVersion = responseVersion
        )
        emit(response)
    }

    /**
     * A single Json instance serves both decode paths, so changing its settings affects
     * recommendation and commerce tiles alike.
     */
    private companion object {
        /** Fields a tile carries that the model leaves out are skipped, and those it leaves out are null. */
        @OptIn(ExperimentalSerializationApi::class)
        val tileJson = Json { ignoreUnknownKeys = true; explicitNulls = false }
    }
}
