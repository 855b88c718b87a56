/*
 * Signs a user up by serializing the user info to JSON, encrypting it with the injected encryptor,
 * and posting it with the unencrypted other info as JSON over HTTPS to a host taken from the
 * client's network config. The exchange is reported to the client's network logger whether the
 * request succeeds or throws. The response text goes to signUpParser, and only a gsc of "700"
 * yields Success. In that case the email, the raw response JSON and the response headers are
 * copied onto the returned DTO. Every other outcome becomes a Resource.Error.
 */
package com.dorririx.lib_login_imp.remote.api

import com.dorririx.core_networking.Encryptor
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import login.dto.SignUpDto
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
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import logging.AppLogger
import login.request.OtherInfo
import login.request.SignUpInfo
import login.request.SignUpRequest
import app.network.NetworkResponse
import auth.otp.SignUpParser

/**
 * Keeps no per-call state, so each signUp reads the client's current config to build its own URL,
 * headers and body.
 */
internal class SignUpApiImpl(
    private val networkClientNew: NetworkClientNew,
    private val signUpParser: SignUpParser,
    private val encryptor: Encryptor
) : SignupApi {
    /**
     * This is the wire body, whose property names become the JSON keys: usrInf carries the
     * encrypted user info string and othInf carries OtherInfo as plain serialized JSON.
     */
    @Serializable
    data class Request(val usrInf: String, val othInf: OtherInfo)

    override suspend fun signUp(signUpRequest: SignUpRequest): Resource<SignUpDto> {
        val endpointSegments = "/auth/email/v1/user-signup".splitPathSegments()
        val json = Json
        /**
         * Only userInfo is encrypted, and otherInfo is added afterwards in clear form.
         */
        val jsonResult: String = json.encodeToString(SignUpInfo.serializer(), signUpRequest.userInfo)

        /**
         * The encryptor result is turned into a String with toString before it is placed in
         * usrInf.
         */
        val encrypted = encryptor.encrypt(
            jsonResult,
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApqX7+G7bXOpLBmn0ha17SkJCYQdFW65txrVv8yKIm1FDYkU7F9rZSt5qQadWhmM8znnca1ISeJSVhLoRR1HPrgZTrtaL2rA+Opsu6c3n98DvwbVoMKNRUDJ391Q3Kl49WAhm12EaKgK/fz4T+9gMsTQxaatxTry+9CjIaMmQMeVEI065kp+CegOVDv4JZWfhaeR1SVs+fnQwscaKEPYwbm8kxSgZz9JjP1S6xsTOSAxH1xZrzM/bkaM/FoaMi+0NCF/mU5LdP09oqjI1M9Y20w+wGfagWKY7DxZe8ScTo3foM5GGlU391ASfLg7Qq2EOhBSLgUcaRnHvdw/CZHbgCwux/jJXZ/LjwmdF0EtPaYdpwyBzLO10ELdGM8yaaU2ggH3mDDpHPnx35DyX1jXEHjTPXCFlj6DgQLsHTLdrDCNaz4fJTt/F5O+SZ8iwlhf6+s84WpvPS3b2UAfv7dNs1VcTNE/b0vOQ3/2jsSjunSRiLG1KHV0qtpevbiAo42WmZV99+LnGTcO2mcC4Kx+90L6STDgMjc2p2YRWNm3ABIozsmWeiZTqI8ySP+3A+m0QUVA/Byt3nbprHYKmS1GYxf9bsyaWsv3hrwSApiwVCMD2QgVN2uPt3gTwXgkJW1DSUjjz8CPDfeVIizc8MFTiqPZY9knsNnSVZcCUU68bJU8CAwEAAQ=="
        ).toString()
        val request = Request(encrypted, signUpRequest.otherInfo)
        /**
         * The body is encoded once and reused as both the HTTP body and the logged body, so the
         * log matches what was sent.
         */
        val networkBody = json.encodeToString(Request.serializer(), request)
        return try {
            val client = networkClientNew.platformCommonClient
            // If splitPathSegments returns null, the request goes to the host root with no path.
            val segments = endpointSegments ?: emptyList()
            val httpMethod = HttpMethod.Post
            // If any link in this chain is null, the host ends up null, which throws inside the
            // inner try and is returned as an Error.
            val serverConfig = client.networkConfigProvider?.networkClient
            val hostOverride = serverConfig?.partnerPathSegment
            val configHost = serverConfig?.appHost
            // The override host is used only when pathMatches accepts it for these
            // segments; otherwise the configured host is used.
            val mHost = if (hostOverride.pathMatches(segments)) {
                hostOverride.resolveUrl(configHost)
            } else {
                configHost
            }
            // This one map supplies both the request headers and the headers written to the log.
            val mHeaders = serverConfig?.applicationHeaders?.toMutableMap()
            // The port is set only when the config supplies one; otherwise the URL builder's HTTPS
            // default applies.
            val mPort = serverConfig?.port

            // Sends the request and reports it, successful or not, to the client's network logger
            val result: Resource<NetworkResponse<String?>> = try {
                val response: HttpResponse? = client.httpClient.request {
                    method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        host = mHost ?: throw Exception("Host can't be null")
                        if (mPort != null) {
                            port = mPort
                        }
                        path(*segments.toTypedArray())
                    }
                    setBody<Any?>(networkBody)
                    headers {
                        mHeaders?.forEach { (key, value) -> append(key, value) }
                    }
                    contentType(ContentType.Application.Json)
                }
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = mHeaders ?: emptyMap()
                val responseText: String? = response?.body<String>()
                // Multi-valued headers keep only their first value, so of two Set-Cookie headers
                // only the first survives.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Request and response timestamps are logged as -1 when the response is null.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    httpMethod.value,
                    requestHeaders,
                    networkBody,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseText,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                // Success here means only that the call completed without throwing; the HTTP
                // status is never checked, and success is judged later from gsc.
                Resource.Success(NetworkResponse(responseText, responseHeaders))
            } catch (e: Exception) {
                // The failure entry carries no response body, version or status, and both
                // timestamps are -1.
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val requestHeaders = mHeaders ?: emptyMap()
                val responseHeaders = emptyMap<String, String>()
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    segments,
                    null,
                    httpMethod.value,
                    requestHeaders,
                    networkBody,
                    -1L,
                    responseHeaders,
                    null,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse<String?>(null, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }

            // A network Error is passed back unchanged, and any other Resource variant becomes an
            // IllegalStateException error.
            val immResponse: NetworkResponse<String?>? = when (result) {
                is Resource.Success -> result.data
                is Resource.Error -> return Resource.Error(result.exception)
                else -> return Resource.Error(IllegalStateException())
            }

            val responseBody = immResponse?.responseBody

            if (responseBody != null) {
                // If parseSignUp returns null, the else branch returns an Error whose message is
                // null.
                val signUpDto = signUpParser.parseSignUp(responseBody)

                // Anything but a 'gsc' of 700 is a failure
                if (signUpDto != null && signUpDto.gsc.equals("700")) {
                    // set user logged in details

                    // 1. Save email id
                    signUpDto.data?.userDetails?.emailId = signUpRequest.userInfo.emId

                    // 2. Save Serialized UserDetails
                    signUpDto.data?.userDetails?.userJson = responseBody

                    // 3. Save the headers
                    signUpDto.loginHeaders = immResponse?.headers
                } else {
                    // If not success
                    return Resource.Error(Exception(signUpDto?.data?.message))
                }

                // The DTO was changed in place above, so the caller receives it with the email,
                // userJson and loginHeaders already filled in.
                Resource.Success(signUpDto)
            } else {
                // A successful exchange with a null body, or with a null response, lands here.
                Resource.Error(EmptyServerResponse())
            }
        } catch (e: Exception) {
            // Failures from parsing, config lookup or DTO updates end up here, while serialization
            // and encryption errors thrown before the try propagate to the caller.
            AppLogger.log("SignUpDto fetch failure: ${e.message}")
            Resource.Error(e)
        }
    }
}
