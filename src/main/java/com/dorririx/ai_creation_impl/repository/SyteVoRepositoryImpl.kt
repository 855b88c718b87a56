package com.dorririx.ai_creation_impl.repository

import app.sytevo.api.SyteVoApi
import aicreationrepository.SyteVoRepository
import aicreationrequest.EngagementScope
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.UrlUtils
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.l0_2
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.network.NetworkResponse
import app.state2.Result2

internal class SyteVoRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    internal val networkClient: NetworkClientNew,
    private val syteVoParser: SyteVoApi
) : SyteVoRepository {

    /**
     * Pre-craft data comes from the bundled mock, not the network. apiCall only hands back the
     * mock response, and mapper re-parses it, keeping the mock when the parser returns null. The
     * syteVoRequestData argument is not read.
     */
    private suspend fun getPreCraftResponse(syteVoRequestData: EngagementScope): Result2<PreCraftScreenResponse> {
        return withContext(ioDispatcher) {
            val fallbackResponse = SyteVoMockData.fetchPreCraftMockResponse()
            safeApiCall(
                dispatcher = ioDispatcher,
                apiCall = {
                    fallbackResponse
                },
                mapper = {
                    val parsedResponse =
                        syteVoParser.parsePreCraftResponse(it) ?: fallbackResponse
                    parsedResponse
                },
                metadata = "getPreCraftResponse",
                fallback = Result2.Error(Exception("getPreCraftResponse API failed completely."))
            )
        }
    }

    /**
     * Same mock-backed flow as getPreCraftResponse, for the pre-edit screen. The mock is kept when
     * parsePreEditResponse returns null.
     */
    private suspend fun getPreEditResponse(syteVoRequestData: EngagementScope): Result2<PreEditScreenResponse> {
        return withContext(ioDispatcher) {
            val fallbackResponse = SyteVoMockData.fetchPreEditMockResponse()
            safeApiCall(
                dispatcher = ioDispatcher,
                apiCall = {
                    fallbackResponse
                },
                mapper = {
                    val parsedResponse =
                        syteVoParser.parsePreEditResponse(it) ?: fallbackResponse
                    parsedResponse
                },
                metadata = "getPreEditResponse",
                fallback = Result2.Error(Exception("getPreEditResponse API failed completely."))
            )
        }
    }

    /**
     * Posts the craft request and maps it to Result2. Request failures, parse errors and config
     * errors all come back as Result2.Error. The exception is anything thrown by the serialization
     * and path setup above withContext, since that runs outside the try and reaches the caller.
     */
    private suspend fun postCraftScreenRequest(
        syteVoRequestData: EngagementScope,
        request: PostCraftScreenRequest
    ): Result2<PostCraftScreenResponse> {
        val path = "/creation/ai/v1/context-customisation"
        val segments = UrlUtils.toPathSegments(path)
        val json = syteVoParser.serializePostCraftRequest(request)

        return withContext(ioDispatcher) {
            try {
                val commonClient = networkClient.platformClient
                // A null from toPathSegments becomes an empty list, so the URL keeps only the host
                // and port.
                val pathSegments = segments ?: emptyList()
                val method = HttpMethod.Post
                val config = commonClient.requestConfigProvider?.config
                val hostOverride = config?.hostOverride
                var requestHost = config?.host
                // Replace the configured host when an override applies to these path segments
                if (UrlUtils.shouldOverrideHost(hostOverride, pathSegments)) {
                    requestHost = UrlUtils.overrideHost(hostOverride, requestHost)
                }
                // Copy of the configured headers. Their entries are appended to the request and
                // also passed to the logger.
                val requestHeaders = config?.headers?.toMutableMap()
                val requestPort = config?.port

                val result = try {
                    val response: HttpResponse? = commonClient.httpClient.request {
                        this.method = method
                        url {
                            // A null host or port leaves the client's own default in place.
                            requestHost?.let { host = it }
                            requestPort?.let { port = it }
                            appendPathSegments(pathSegments)
                        }
                        // When serialization yields null, no body is sent, but the Content-Type is
                        // still set to JSON below.
                        json?.let { setBody<Any>(it) }
                        headers {
                            requestHeaders?.forEach { (key, value) -> append(key, value) }
                        }
                        contentType(ContentType.Application.Json)
                    }
                    // This value is passed to the logger as the scheme. It is not used to build
                    // the URL.
                    val scheme = l0_2.c.d().g()
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    // The status code is not checked in this method. Whatever body the client
                    // returns is treated as success and passed to the parser.
                    val responseBody = response?.body<String>()
                    val responseHeaders =
                        response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                    // Missing timestamps are logged as -1L. The version string has the form
                    // "HTTP/1.1".
                    commonClient.networkLogger?.logRequest(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        commonClient.connectionInfo.connectionType
                    )
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                } catch (e: Exception) {
                    // The failure path logs the request with -1L timestamps and null version and
                    // status, so failed calls still show up in the network log.
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val scheme = l0_2.c.d().g()
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseBody: String? = null
                    val responseHeaders = emptyMap<String, String>()
                    commonClient.networkLogger?.logRequest(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        -1L,
                        responseHeaders,
                        responseBody,
                        -1L,
                        null,
                        null,
                        commonClient.connectionInfo.connectionType
                    )
                    NetworkResponse(responseBody, responseHeaders)
                    Resource.Error(KtorNetworkError(e))
                }

                // A null body maps to EmptyServerResponse. A body that fails to parse throws and
                // is caught by the outer catch below.
                if (result is Resource.Success) {
                    val responseBody: String? = result.data?.body
                    if (responseBody != null) {
                        val parsedResponse = syteVoParser.parsePostCraftResponse(responseBody)
                        Result2.Success(parsedResponse)
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                } else if (result is Resource.Error) {
                    Result2.Error(result.error)
                } else {
                    // Reached only if result is neither Success nor Error.
                    Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                println("postCraftScreen API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
    }

    /**
     * Mirrors postCraftScreenRequest for the asset-customisation path, using the edit serializer
     * and parser. The same rules hold for null bodies, headers, logging and error mapping.
     */
    private suspend fun postEditScreenRequest(
        syteVoRequestData: EngagementScope,
        request: PostEditScreenRequest
    ): Result2<PostEditScreenResponse> {
        val path = "/creation/ai/v1/asset-customisation"
        val segments = UrlUtils.toPathSegments(path)
        val json = syteVoParser.serializePostEditRequest(request)

        return withContext(ioDispatcher) {
            try {
                val commonClient = networkClient.platformClient
                val pathSegments = segments ?: emptyList()
                val method = HttpMethod.Post
                val config = commonClient.requestConfigProvider?.config
                val hostOverride = config?.hostOverride
                var requestHost = config?.host
                // Replace the configured host when an override applies to these path segments
                if (UrlUtils.shouldOverrideHost(hostOverride, pathSegments)) {
                    requestHost = UrlUtils.overrideHost(hostOverride, requestHost)
                }
                val requestHeaders = config?.headers?.toMutableMap()
                val requestPort = config?.port

                val result = try {
                    val response: HttpResponse? = commonClient.httpClient.request {
                        this.method = method
                        url {
                            requestHost?.let { host = it }
                            requestPort?.let { port = it }
                            appendPathSegments(pathSegments)
                        }
                        json?.let { setBody<Any>(it) }
                        headers {
                            requestHeaders?.forEach { (key, value) -> append(key, value) }
                        }
                        contentType(ContentType.Application.Json)
                    }
                    val scheme = l0_2.c.d().g()
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    // The status code is not checked here either. Any body the client returns goes
                    // to parsePostEditResponse.
                    val responseBody = response?.body<String>()
                    val responseHeaders =
                        response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                    commonClient.networkLogger?.logRequest(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        responseBody,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        commonClient.connectionInfo.connectionType
                    )
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                } catch (e: Exception) {
                    // Failed requests are logged with -1L timestamps and null version and status.
                    AppLogger.log("NetworkClientNew failure ${e.message}")
                    val scheme = l0_2.c.d().g()
                    val loggedHeaders = requestHeaders ?: emptyMap()
                    val responseBody: String? = null
                    val responseHeaders = emptyMap<String, String>()
                    commonClient.networkLogger?.logRequest(
                        scheme,
                        requestHost,
                        pathSegments,
                        null,
                        method.value,
                        loggedHeaders,
                        json,
                        -1L,
                        responseHeaders,
                        responseBody,
                        -1L,
                        null,
                        null,
                        commonClient.connectionInfo.connectionType
                    )
                    NetworkResponse(responseBody, responseHeaders)
                    Resource.Error(KtorNetworkError(e))
                }

                // A null body maps to EmptyServerResponse. A parse failure is caught by the outer
                // catch and returned as Result2.Error.
                if (result is Resource.Success) {
                    val responseBody: String? = result.data?.body
                    if (responseBody != null) {
                        val parsedResponse = syteVoParser.parsePostEditResponse(responseBody)
                        Result2.Success(parsedResponse)
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                } else if (result is Resource.Error) {
                    Result2.Error(result.error)
                } else {
                    Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                println("postEditScreen API Failure: ${e.message}")
                Result2.Error(e)
            }
        }
    }
}
