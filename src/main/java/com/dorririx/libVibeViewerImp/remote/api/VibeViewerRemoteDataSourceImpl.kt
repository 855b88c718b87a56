/*
 * Fetches vibe live data for a viewer from the server chosen by VibeInitData and the client's
 * shared network config. Path, query, header and host values are read from the init data and
 * config, then turned into a Ktor GET request. The body string and the first-value response
 * headers go into an NkResult inside an ApiResult, which is then mapped to Result2 by running the
 * body through VibeParser. Finished and failed calls are both reported to the client's optional
 * network logger.
 */
package com.dorririx.libVibeViewerImp.remote.api

import an.VibeParser
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeLiveData
import com.dorririx.core_networking.ApiResult
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.toPathSegments
import gq.LinkClickListener
import com.dorririx.lib_vibe_common_api.data.VibeInitData
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.appendPathSegments
import io.ktor.util.toMap
import nk.NkResult
import com.dorririx.core.util.DebugLogger
import app.state2.Result2

/**
 * Builds a GET over HTTPS from VibeInitData and returns parsed VibeLiveData, with every failure
 * wrapped in Result2.Failure.
 */
class VibeViewerRemoteDataSourceImpl(private val vibeParser: VibeParser,private val networkClient: NetworkClientNew) :
    LinkClickListener
{

    // Entry point from LinkClickListener, which only delegates. Null init data still produces a
    // request, with no path, query or extra headers.
    override suspend fun getVibeLiveData( viewerVibeInitData: VibeInitData?): Result2<VibeLiveData> {
        return getRemoteVibeLiveData(viewerVibeInitData)
    }

    private suspend fun getRemoteVibeLiveData( viewerVibeInitData: VibeInitData?): Result2<VibeLiveData>{
        try{
            // When toPathSegments yields null, the empty list sends the request to the host root.
            val basePath = toPathSegments(viewerVibeInitData?.path) ?: listOf()
            val queryParam = viewerVibeInitData?.queryParams
            val extraHeaders = viewerVibeInitData?.headers
            val isServerB =  viewerVibeInitData?.isServerB

            val networkInfo = networkClient.configProvider?.networkInfo
            // Only an explicit true selects serverBHost, so both false and null fall back to the
            // default host.
            val host = if(isServerB == true) networkInfo?.serverBHost else networkInfo?.host
            // Copying the config headers lets per-call headers be added without changing the
            // shared map. If the config has no headers, headers2 starts as a copy of
            // extraHeaders.
            val headers2 = networkInfo?.headers?.toMutableMap() ?: extraHeaders?.toMutableMap()
            // Because putAll runs after the config copy, per-call headers override config headers
            // with the same key. For example, config Accept=a plus extra Accept=b sends Accept=b.
            if (extraHeaders != null) {
                headers2?.putAll(extraHeaders)
            }
            val port = networkInfo?.port

            // This inner try turns request, body-read and logging exceptions into
            // ApiResult.Failure wrapping KtorNetworkError, so the when below only sees ApiResult
            // values.
            val response = try {

                val client = networkClient.httpClient

                val response: HttpResponse? = client
                    .prepareRequest {
                        method = HttpMethod.Get

                        url {
                            protocol = URLProtocol.HTTPS
                            // A missing host throws inside the builder before any network call,
                            // and the inner catch logs it with a null host.
                            this.host = host ?: throw Exception("Host can't be null")
                            // If no port is configured, the URL keeps the HTTPS default.
                            if(port != null) {
                                this.port =
                                    port
                            }
                            // The spread passes each list element as its own path segment.
                            appendPathSegments(*basePath.toTypedArray())
                        }

                        headers {
                            headers2?.let {
                                for ((key, value) in it) {
                                    append(key, value)
                                }
                            }
                        }
                        queryParam?.forEach { (k, v) ->
                            parameter(k, v)
                        }

                        contentType(ContentType.Application.Json)
                    }
                    .execute()

                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = headers2 ?: emptyMap()
                // The body is read once as a string, so the logger and the parser see the same
                // text.
                val response1: String? = response?.body<String>()
                // Only the first value of each response header is kept. For example, two
                // Set-Cookie headers leave just the first one.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()

                // Reports the finished call to the client's network logger, if one is set
                networkClient.networkLogger?.log(
                    protocolName, host, basePath, queryParam, HttpMethod.Get.value, requestHeaders, null,
                    response?.requestTime?.timestamp ?: -1L, responseHeaders, response1,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value, networkClient.clientInfo.tag)

                val res = NkResult(response1, responseHeaders)
                ApiResult.Success(res)
            } catch (e: Exception) {
                DebugLogger.log("NetworkClientNew failure ${e.message}")

                val responseHeaders = emptyMap<String, String>()
                // No response exists on this path, so timestamps are logged as -1 and response
                // headers as empty.
                networkClient.networkLogger?.log(
                    URLProtocol.HTTPS.name,host,basePath,queryParam,HttpMethod.Get.value,headers2 ?: emptyMap(),null, -1L,
                    responseHeaders,null, -1L,null,null,networkClient.clientInfo.tag)
                NkResult(null, responseHeaders)
                ApiResult.Failure(KtorNetworkError(e))
            }

            return when (response) {
                is ApiResult.Success -> {
                    // A success with a null body becomes EmptyServerResponse instead of being
                    // parsed.
                    response.data?.body?.let {
                        // Exceptions from parse escape to the outer catch.
                        Result2.Success(vibeParser.parse(it))
                    } ?: kotlin.run {
                        Result2.Failure(EmptyServerResponse())
                    }
                }
                is ApiResult.Failure -> Result2.Failure(response.error)
                else -> Result2.Failure(IllegalStateException())
            }

        }catch (e: Exception){
            // The outer catch returns parse errors and anything thrown outside the inner try as
            // Result2.Failure with the original exception.
            println("getRemoteVibeLiveData API Failure: ${e.message}")
            return Result2.Failure(e)
        }
    }

}
