/*
 * Sends an onboarding request as a JSON POST over HTTPS and turns the outcome into a Resource.
 * Host, port and headers come from the platform client's network config, and the host may first be
 * rewritten by resolveUrl. Every exchange is passed to the network logger, whether the request
 * returns or throws. A returned body goes to the VerifyResponseParser and counts as success only
 * when its gsc is "700". Exceptions outside the inner request block are logged and returned as
 * Resource.Error.
 */
package com.dorririx.lib_login_imp.remote.api

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.AppLogger
import app.network.NetworkResponse
import auth.otp.VerifyResponseParser
import login.request.OnBoardUserRequest
import login.dto.OnBoardUserResponse

class OnBoardUserApiImpl(
    private val networkClientNew: NetworkClientNew,
    private val onBoardApiParser: VerifyResponseParser,
) : OnBoardApi {

    override suspend fun onBoardUser(onBoardRequest: OnBoardUserRequest): Resource<OnBoardUserResponse> {
        // splitPathSegments can yield null, which the elvis below turns into an empty list.
        val pathSegments = "/v3/auth/onboard".splitPathSegments()
        val requestBody = Json.encodeToString(onBoardRequest)
        return try {
            val platformClient = networkClientNew.platformCommonClient
            // With an empty list, path() receives no segments, so the URL has no path.
            val segments = pathSegments ?: emptyList()
            val method = HttpMethod.Post
            val hostConfig = platformClient.networkConfigProvider?.networkClient
            val hostKey = hostConfig?.partnerPathSegment
            // Declared var because the host may be replaced by resolveUrl below.
            var mHost = hostConfig?.appHost
            // The host is rewritten only when pathMatches decides this host key and path need it.
            if (hostKey.pathMatches(segments)) {
                mHost = hostKey.resolveUrl(mHost)
            }
            // A null config or null headers means no headers are appended to the request.
            val mHeaders = hostConfig?.applicationHeaders?.toMutableMap()
            val mPort = hostConfig?.port
            val rawResponse: Resource<NetworkResponse<String?>> = try {
                val response: HttpResponse? = platformClient.httpClient.request {
                    this.method = method
                    url {
                        protocol = URLProtocol.HTTPS
                        // A null host throws inside the request builder; the inner catch turns
                        // this into Resource.Error wrapping KtorNetworkError.
                        host = mHost ?: throw Exception("Host can't be null")
                        // When no port is configured, the URL builder's default for HTTPS is kept.
                        if (mPort != null) {
                            port = mPort
                        }
                        path(*segments.toTypedArray())
                    }
                    // The body is the JSON string encoded before the try, so it is the same text
                    // that gets logged.
                    setBody<Any?>(requestBody)
                    headers {
                        mHeaders?.forEach { (key, value) -> append(key, value) }
                    }
                    contentType(ContentType.Application.Json)
                }
                val protocolName = URLProtocol.HTTPS.name
                val logHeaders = mHeaders ?: emptyMap()
                // A null response gives a null body, which later becomes EmptyServerResponse.
                val responseBody = response?.body<String>()
                // Only the first value of each header is kept, so a header sent twice with values
                // a and b is stored as a.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Missing request or response times are logged as -1L.
                platformClient.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    method.value,
                    logHeaders,
                    requestBody,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    platformClient.httpClientProvider.isCronetActive,
                )
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure " + e.message)
                val protocolName = URLProtocol.HTTPS.name
                val logHeaders = mHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                // The failure path logs no response: empty headers, null body, -1L times, and null
                // version and status.
                platformClient.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    method.value,
                    logHeaders,
                    requestBody,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    platformClient.httpClientProvider.isCronetActive,
                )
                NetworkResponse(responseBody, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }
            // The else branch turns any other Resource subtype into an IllegalStateException
            // error.
            when (rawResponse) {
                is Resource.Success -> when (val body = rawResponse.data?.responseBody) {
                    null -> Resource.Error(EmptyServerResponse())

                    else -> {
                        // A null result from the parser is reported as an unparseable response.
                        val parsedResponse = onBoardApiParser.parseVerifyResponse(body)
                        if (parsedResponse != null) {
                            // Response headers are copied onto the parsed object before the gsc
                            // check, so a successful result carries them.
                            parsedResponse.headers = rawResponse.data?.headers
                            // Only gsc "700" is treated as success
                            if (parsedResponse.gsc != "700")
                                // Any other gsc, such as "701", becomes an error whose message is
                                // the server's message field.
                                Resource.Error(Exception(parsedResponse.message))
                            else
                                Resource.Success(parsedResponse)
                        } else {
                            Resource.Error(Exception("Unable to parse onboard response"))
                        }
                    }
                }

                is Resource.Error -> Resource.Error(rawResponse.exception)

                else -> Resource.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            // This catches failures outside the inner try, such as exceptions thrown by the parser
            // or while reading the config.
            AppLogger.log("OnBoardApi fetch failure: ${e.message}")
            Resource.Error(e)
        }
    }
}
