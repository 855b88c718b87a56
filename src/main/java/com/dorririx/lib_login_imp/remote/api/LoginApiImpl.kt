/*
 * Sends OTP send, resend and verify calls as HTTPS POST requests through the shared platform
 * client and turns each reply into a typed Resource. Each public method picks one of two paths
 * from the companion constants and hands the split path segments to a private worker. Each worker
 * serialises the request to JSON, encrypts it with encryptor, builds the request from the client's
 * network config (host, port, headers), executes it, logs the exchange and parses the body with
 * loginParser. Only a parsed result whose gsc equals "700" becomes Resource.Success. Empty bodies,
 * other codes, network failures and parse failures become Resource.Error, while coroutine
 * cancellation is rethrown.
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
import login.dto.ResendOtpDto
import login.dto.SendOtpDto
import login.dto.VerifyOtpDto
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException
import logging.AppLogger
import app.network.NetworkResponse
import auth.otp.OtpDtoParser
import login.request.ResendOtpRequest
import login.request.SendOtpRequest
import login.request.VerifyOtpRequest

/**
 * Implements OtpApi and keeps no mutable state of its own, so each call reads the network config
 * again from networkClientNew.platformCommonClient.
 */
class LoginApiImpl(
    private val networkClientNew: NetworkClientNew,
    private val loginParser: OtpDtoParser,
    private val encryptor: Encryptor
) : OtpApi {
    /**
     * Example: a contactDetail of null or "" selects /auth/email/v1/verify-otp, and any non-empty
     * value such as "a" selects /auth/email/v2/token/verify. Only the path changes; the request
     * object is sent unchanged either way.
     */
    override suspend fun verifyOtp(verifyOtpRequest: VerifyOtpRequest): Resource<VerifyOtpDto> {
        val url = if (verifyOtpRequest.contactDetail.isNullOrEmpty()) {
            VERIFY_URL_EMAIL_V1
        } else {
            VERIFY_URL_EMAIL_V2
        }
        return verifyOtpInternal(
            verifyOtpRequest,
            url.splitPathSegments()
        )
    }

    /**
     * Same selection rule as verifyOtp: a null or empty contactDetail picks the v1 resend path,
     * and anything else picks the v2 token path.
     */
    override suspend fun resendOtp(resendOtpRequest: ResendOtpRequest): Resource<ResendOtpDto> {
        val url = if (resendOtpRequest.contactDetail.isNullOrEmpty()) {
            RESEND_URL_EMAIL_V1
        } else {
            RESEND_URL_EMAIL_V2
        }
        return resendOtpInternal(
            resendOtpRequest,
            url.splitPathSegments()
        )
    }

    /**
     * Same selection rule as verifyOtp: a null or empty contactDetail picks the v1 send path, and
     * anything else picks the v2 token path.
     */
    override suspend fun sendOtp(sendOtpRequest: SendOtpRequest): Resource<SendOtpDto> {
        val url = if (sendOtpRequest.contactDetail.isNullOrEmpty()) {
            SEND_URL_EMAIL_V1
        } else {
            SEND_URL_EMAIL_V2
        }
        return sendOtpInternal(
            sendOtpRequest,
            url.splitPathSegments()
        )
    }

    /**
     * Unlike the send and resend workers, on success it also copies the request's emailId, the raw
     * response text and the response headers into the parsed DTO before returning it.
     */
    private suspend fun verifyOtpInternal(
        verifyOtpRequest: VerifyOtpRequest,
        segments: List<String>?
    ): Resource<VerifyOtpDto> {
        // Encoding and encryption run before the outer try, so an exception thrown by either
        // propagates to the caller instead of becoming Resource.Error.
        val jsonReq = Json.encodeToString(VerifyOtpRequest.serializer(), verifyOtpRequest)
        // pdk is passed unchanged as the second argument of encryptor.encrypt. The same literal
        // appears in the other two workers, so any change must be made in all three places.
        val pdk = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApqX7+G7bXOpLBmn0ha17SkJCYQdFW65txrVv8yKIm1FDYkU7F9rZSt5qQadWhmM8znnca1ISeJSVhLoRR1HPrgZTrtaL2rA+Opsu6c3n98DvwbVoMKNRUDJ391Q3Kl49WAhm12EaKgK/fz4T+9gMsTQxaatxTry+9CjIaMmQMeVEI065kp+CegOVDv4JZWfhaeR1SVs+fnQwscaKEPYwbm8kxSgZz9JjP1S6xsTOSAxH1xZrzM/bkaM/FoaMi+0NCF/mU5LdP09oqjI1M9Y20w+wGfagWKY7DxZe8ScTo3foM5GGlU391ASfLg7Qq2EOhBSLgUcaRnHvdw/CZHbgCwux/jJXZ/LjwmdF0EtPaYdpwyBzLO10ELdGM8yaaU2ggH3mDDpHPnx35DyX1jXEHjTPXCFlj6DgQLsHTLdrDCNaz4fJTt/F5O+SZ8iwlhf6+s84WpvPS3b2UAfv7dNs1VcTNE/b0vOQ3/2jsSjunSRiLG1KHV0qtpevbiAo42WmZV99+LnGTcO2mcC4Kx+90L6STDgMjc2p2YRWNm3ABIozsmWeiZTqI8ySP+3A+m0QUVA/Byt3nbprHYKmS1GYxf9bsyaWsv3hrwSApiwVCMD2QgVN2uPt3gTwXgkJW1DSUjjz8CPDfeVIizc8MFTiqPZY9knsNnSVZcCUU68bJU8CAwEAAQ=="
        // When encrypt returns null, no body is set on the request, and null is also what gets
        // logged as the request body.
        val encryptedReq = encryptor.encrypt(jsonReq, pdk)
        try {
            val client = networkClientNew.platformCommonClient
            // A null segment list yields no path segments, so the call still proceeds with an
            // empty path.
            val segmentList = segments ?: emptyList()
            val method = HttpMethod.Post
            // Every config field is read through safe calls, so a missing provider leaves host,
            // headers and port null. A null host then fails inside the url builder below.
            val config = client.networkConfigProvider?.networkClient
            val routeKey = config?.partnerPathSegment
            val configHost = config?.appHost
            // A path that matches the configured route key gets its host from
            // resolveUrl; every other path uses the configured host unchanged.
            val requestHost = if (routeKey.pathMatches(segmentList)) {
                routeKey.resolveUrl(configHost)
            } else {
                configHost
            }
            // Copied into a mutable map. The same map feeds both the request headers and the
            // headers passed to the logger.
            val requestHeaders = config?.applicationHeaders?.toMutableMap()
            val requestPort = config?.port
            // This inner try covers only the HTTP exchange and its logging. Any exception there
            // becomes a Resource.Error wrapping KtorNetworkError, so the outer catch mainly sees
            // parsing failures.
            val networkResource: Resource<NetworkResponse<String?>> = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                builder.url {
                    protocol = URLProtocol.HTTPS
                    // A null host throws here, inside the inner try, so it is reported as a
                    // KtorNetworkError rather than escaping to the caller.
                    host = requestHost ?: throw Exception("Host can't be null")
                    // When no port is configured, the builder keeps the default port for HTTPS.
                    if (requestPort != null) {
                        port = requestPort
                    }
                    // Spreads the list so that each element becomes one path segment of the URL.
                    path(*segmentList.toTypedArray())
                }
                if (encryptedReq != null) {
                    builder.setBody<Any?>(encryptedReq)
                }
                builder.headers {
                    if (requestHeaders != null) {
                        for ((key, value) in requestHeaders) {
                            append(key, value)
                        }
                    }
                }
                builder.contentType(ContentType.Application.Json)
                // Executes the prepared request with the shared client. The body is read
                // afterwards with body<String>().
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()
                // The scheme name is used only for logging; the request itself is built with
                // URLProtocol.HTTPS above.
                val scheme = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                // Reads the whole response as text. If reading fails, the catch below logs a
                // failed exchange instead.
                val responseBody: String? = response?.body<String>()
                // Only the first value of each response header is kept
                val responseHeaders: Map<String, String> =
                    response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Logging runs before the Success is built, so a logger that throws sends the call
                // into the failure branch. Missing timestamps are logged as -1L. The version is
                // formatted from name, major and minor, so name "HTTP", major 1 and minor 1 give
                // "HTTP/1.1".
                client.networkLogger?.logExchange(
                    scheme,
                    requestHost,
                    segmentList,
                    null,
                    method.value,
                    loggedHeaders,
                    encryptedReq,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                // Success here only means a reply was read. The HTTP status is not checked, so a
                // 4xx or 5xx body still goes on to parsing below.
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                // Cancellation is rethrown so it reaches the caller and is not reported as a
                // network error.
                if (e is CancellationException) throw e
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val scheme = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                // The failure is logged with -1L timestamps and a null version and status, the
                // same markers the success path uses when no response exists.
                client.networkLogger?.logExchange(
                    scheme,
                    requestHost,
                    segmentList,
                    null,
                    method.value,
                    loggedHeaders,
                    encryptedReq,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                // The caught exception is wrapped in KtorNetworkError, and this becomes the value
                // of networkResource.
                Resource.Error(KtorNetworkError(e))
            }
            // Maps the transport result to the typed result. A null body short-circuits through
            // the elvis return to EmptyServerResponse.
            return when (networkResource) {
                is Resource.Success -> {
                    val responseText = networkResource.data?.responseBody
                        ?: return Resource.Error(EmptyServerResponse())
                    // parseVerifyOtp may return null. In that case gsc is null, the check below
                    // fails and the error carries a null message.
                    val verifyOtpDto = loginParser.parseVerifyOtp(responseText)
                    // "700" marks a successful response
                    if (verifyOtpDto?.gsc == "700") {
                        // The parsed DTO is changed in place: emailId comes from the request and
                        // userJson holds the raw response text. Both writes are skipped when data
                        // or userDetails is null.
                        verifyOtpDto.data?.userDetails?.emailId = verifyOtpRequest.emailId
                        verifyOtpDto.data?.userDetails?.userJson = responseText
                        // headers receives the map built above, which keeps only the first value
                        // of each response header.
                        verifyOtpDto.headers = networkResource.data?.headers
                        Resource.Success(verifyOtpDto)
                    } else {
                        // Any code other than "700" becomes a plain Exception whose message is the
                        // server's data.message, which may be null.
                        Resource.Error(Exception(verifyOtpDto?.data?.message))
                    }
                }
                is Resource.Error -> Resource.Error(networkResource.exception)
                else -> Resource.Error(IllegalStateException())
            }
        } catch (ex: Exception) {
            // The outer catch handles failures outside the HTTP exchange, such as parsing, after
            // rethrowing cancellation.
            if (ex is CancellationException) throw ex
            // Logged under a verify-specific message so it can be told apart from send and resend
            // failures.
            AppLogger.log("VerifyOtpDto fetch failure: ${ex.message}")
            return Resource.Error(ex)
        }
    }

    /**
     * Follows the same flow as verifyOtpInternal, but returns the parsed DTO as it is, without
     * copying request or response fields into it.
     */
    private suspend fun resendOtpInternal( resendOtpRequest: ResendOtpRequest, segments: List<String>? ): Resource<ResendOtpDto> {
        val jsonReq = Json.encodeToString(serializer = ResendOtpRequest.serializer(), value = resendOtpRequest)
        val pdk = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApqX7+G7bXOpLBmn0ha17SkJCYQdFW65txrVv8yKIm1FDYkU7F9rZSt5qQadWhmM8znnca1ISeJSVhLoRR1HPrgZTrtaL2rA+Opsu6c3n98DvwbVoMKNRUDJ391Q3Kl49WAhm12EaKgK/fz4T+9gMsTQxaatxTry+9CjIaMmQMeVEI065kp+CegOVDv4JZWfhaeR1SVs+fnQwscaKEPYwbm8kxSgZz9JjP1S6xsTOSAxH1xZrzM/bkaM/FoaMi+0NCF/mU5LdP09oqjI1M9Y20w+wGfagWKY7DxZe8ScTo3foM5GGlU391ASfLg7Qq2EOhBSLgUcaRnHvdw/CZHbgCwux/jJXZ/LjwmdF0EtPaYdpwyBzLO10ELdGM8yaaU2ggH3mDDpHPnx35DyX1jXEHjTPXCFlj6DgQLsHTLdrDCNaz4fJTt/F5O+SZ8iwlhf6+s84WpvPS3b2UAfv7dNs1VcTNE/b0vOQ3/2jsSjunSRiLG1KHV0qtpevbiAo42WmZV99+LnGTcO2mcC4Kx+90L6STDgMjc2p2YRWNm3ABIozsmWeiZTqI8ySP+3A+m0QUVA/Byt3nbprHYKmS1GYxf9bsyaWsv3hrwSApiwVCMD2QgVN2uPt3gTwXgkJW1DSUjjz8CPDfeVIizc8MFTiqPZY9knsNnSVZcCUU68bJU8CAwEAAQ=="
        // Encrypted outside the try, so encoding or encryption errors reach the caller directly
        // instead of becoming Resource.Error.
        val encryptedResendReq = encryptor.encrypt(jsonReq, pdk)
        try {
            val client = networkClientNew.platformCommonClient
            val segmentList = segments ?: emptyList()
            val method = HttpMethod.Post
            val config = client.networkConfigProvider?.networkClient
            val routeKey = config?.partnerPathSegment
            val configHost = config?.appHost
            // Same host choice as verifyOtpInternal: the host is resolved through the route key
            // only when the path matches it.
            val requestHost = if (routeKey.pathMatches(segmentList)) {
                routeKey.resolveUrl(configHost)
            } else {
                configHost
            }
            val requestHeaders = config?.applicationHeaders?.toMutableMap()
            val requestPort = config?.port
            // Exchange failures, including a null host or an unreadable body, become
            // KtorNetworkError here.
            val networkResource: Resource<NetworkResponse<String?>> = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                builder.url {
                    protocol = URLProtocol.HTTPS
                    host = requestHost ?: throw Exception("Host can't be null")
                    if (requestPort != null) {
                        port = requestPort
                    }
                    path(*segmentList.toTypedArray())
                }
                if (encryptedResendReq != null) {
                    builder.setBody<Any?>(encryptedResendReq)
                }
                builder.headers {
                    if (requestHeaders != null) {
                        for ((key, value) in requestHeaders) {
                            append(key, value)
                        }
                    }
                }
                builder.contentType(ContentType.Application.Json)
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()
                val scheme = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseBody: String? = response?.body<String>()
                // Only the first value of each response header is kept
                val responseHeaders: Map<String, String> =
                    response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // Logs the encrypted resend body, not the plain JSON, together with the
                // first-value response headers.
                client.networkLogger?.logExchange(
                    scheme,
                    requestHost,
                    segmentList,
                    null,
                    method.value,
                    loggedHeaders,
                    encryptedResendReq,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                // No status check is made, so any reply that can be read is passed on to parsing.
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                // Cancellation passes through unchanged rather than being wrapped in
                // KtorNetworkError.
                if (e is CancellationException) throw e
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val scheme = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                client.networkLogger?.logExchange(
                    scheme,
                    requestHost,
                    segmentList,
                    null,
                    method.value,
                    loggedHeaders,
                    encryptedResendReq,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                // Wraps the caught exception in KtorNetworkError as the value of networkResource.
                Resource.Error(KtorNetworkError(e))
            }
            return when (networkResource) {
                is Resource.Success -> {
                    // A missing body returns EmptyServerResponse right away, without calling the
                    // parser.
                    val jsonResp = networkResource.data?.responseBody ?: return Resource.Error(EmptyServerResponse())
                    val resendOtpDto = loginParser.parseResendOtp(jsonResp)
                    // Only "700" succeeds. A null DTO, or any other code, fails with the server's
                    // data.message, which may be null.
                    if(resendOtpDto?.gsc == "700")  {
                        Resource.Success(resendOtpDto)
                    }else {
                        Resource.Error(Exception(resendOtpDto?.data?.message))
                    }
                }
                is Resource.Error -> Resource.Error(networkResource.exception)
                else -> Resource.Error(IllegalStateException())
            }
        } catch (ex: Exception) {
            // Cancellation is rethrown; every other failure is logged and returned as
            // Resource.Error.
            if (ex is CancellationException) throw ex
            AppLogger.log("ResendOtp fetch failure: ${ex.message}")
            return Resource.Error(ex)
        }
    }

    /**
     * Follows the same flow as resendOtpInternal but uses parseSendOtp. The encrypted variable is
     * named encryptedResendReq here too, but it holds the encrypted SendOtpRequest.
     */
    private suspend fun sendOtpInternal( sendOtpRequest: SendOtpRequest, segments: List<String>? ): Resource<SendOtpDto> {
        val jsonReq = Json.encodeToString(serializer = SendOtpRequest.serializer(), value = sendOtpRequest)
        val pdk = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApqX7+G7bXOpLBmn0ha17SkJCYQdFW65txrVv8yKIm1FDYkU7F9rZSt5qQadWhmM8znnca1ISeJSVhLoRR1HPrgZTrtaL2rA+Opsu6c3n98DvwbVoMKNRUDJ391Q3Kl49WAhm12EaKgK/fz4T+9gMsTQxaatxTry+9CjIaMmQMeVEI065kp+CegOVDv4JZWfhaeR1SVs+fnQwscaKEPYwbm8kxSgZz9JjP1S6xsTOSAxH1xZrzM/bkaM/FoaMi+0NCF/mU5LdP09oqjI1M9Y20w+wGfagWKY7DxZe8ScTo3foM5GGlU391ASfLg7Qq2EOhBSLgUcaRnHvdw/CZHbgCwux/jJXZ/LjwmdF0EtPaYdpwyBzLO10ELdGM8yaaU2ggH3mDDpHPnx35DyX1jXEHjTPXCFlj6DgQLsHTLdrDCNaz4fJTt/F5O+SZ8iwlhf6+s84WpvPS3b2UAfv7dNs1VcTNE/b0vOQ3/2jsSjunSRiLG1KHV0qtpevbiAo42WmZV99+LnGTcO2mcC4Kx+90L6STDgMjc2p2YRWNm3ABIozsmWeiZTqI8ySP+3A+m0QUVA/Byt3nbprHYKmS1GYxf9bsyaWsv3hrwSApiwVCMD2QgVN2uPt3gTwXgkJW1DSUjjz8CPDfeVIizc8MFTiqPZY9knsNnSVZcCUU68bJU8CAwEAAQ=="
        // Encrypted outside the try, so encoding or encryption errors reach the caller directly.
        val encryptedResendReq = encryptor.encrypt(jsonReq, pdk)
        try {
            val client = networkClientNew.platformCommonClient
            val segmentList = segments ?: emptyList()
            val method = HttpMethod.Post
            val config = client.networkConfigProvider?.networkClient
            val routeKey = config?.partnerPathSegment
            val configHost = config?.appHost
            // Same host choice as the other workers: the host is resolved through the route key
            // only when the path matches it.
            val requestHost = if (routeKey.pathMatches(segmentList)) {
                routeKey.resolveUrl(configHost)
            } else {
                configHost
            }
            val requestHeaders = config?.applicationHeaders?.toMutableMap()
            val requestPort = config?.port
            // Covers building, executing and logging the request. Any failure becomes
            // KtorNetworkError, and cancellation is rethrown.
            val networkResource: Resource<NetworkResponse<String?>> = try {
                val httpClient = client.httpClient
                val builder = HttpRequestBuilder()
                builder.method = method
                builder.url {
                    protocol = URLProtocol.HTTPS
                    host = requestHost ?: throw Exception("Host can't be null")
                    if (requestPort != null) {
                        port = requestPort
                    }
                    path(*segmentList.toTypedArray())
                }
                if (encryptedResendReq != null) {
                    builder.setBody<Any?>(encryptedResendReq)
                }
                builder.headers {
                    if (requestHeaders != null) {
                        for ((key, value) in requestHeaders) {
                            append(key, value)
                        }
                    }
                }
                // Marks the body as JSON. The body is the encrypted string, and it is set only
                // when encryption returned a value.
                builder.contentType(ContentType.Application.Json)
                val response: HttpResponse? = HttpStatement(builder, httpClient).execute()
                val scheme = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseBody: String? = response?.body<String>()
                // Only the first value of each response header is kept
                val responseHeaders: Map<String, String> =
                    response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                client.networkLogger?.logExchange(
                    scheme,
                    requestHost,
                    segmentList,
                    null,
                    method.value,
                    loggedHeaders,
                    encryptedResendReq,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                // Success without a status check, so error bodies from the server still reach the
                // parser.
                Resource.Success(NetworkResponse(responseBody, responseHeaders))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val scheme = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                client.networkLogger?.logExchange(
                    scheme,
                    requestHost,
                    segmentList,
                    null,
                    method.value,
                    loggedHeaders,
                    encryptedResendReq,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                // Wraps the caught exception in KtorNetworkError as the value of networkResource.
                Resource.Error(KtorNetworkError(e))
            }
            return when (networkResource) {
                is Resource.Success -> {
                    // A missing body returns EmptyServerResponse right away, without calling the
                    // parser.
                    val jsonResp = networkResource.data?.responseBody ?: return Resource.Error(EmptyServerResponse())
                    val sendOtpDto = loginParser.parseSendOtp(jsonResp)
                    // Only "700" succeeds. A null DTO, or any other code, fails with the server's
                    // data.message, which may be null.
                    if(sendOtpDto?.gsc == "700")  {
                        Resource.Success(sendOtpDto)
                    }else {
                        Resource.Error(Exception(sendOtpDto?.data?.message))
                    }
                }
                is Resource.Error -> Resource.Error(networkResource.exception)
                else -> Resource.Error(IllegalStateException())
            }
        } catch (ex: Exception) {
            // Cancellation is rethrown; every other failure is logged under a send-specific
            // message and returned as Resource.Error.
            if (ex is CancellationException) throw ex
            AppLogger.log("SendOtp fetch failure: ${ex.message}")
            return Resource.Error(ex)
        }
    }

    /**
     * Each operation has a v1 path and a v2 token path. Each path is split into segments before
     * use, so editing one here changes both the request URL and the logged segments.
     */
    companion object {
        private const val VERIFY_URL_EMAIL_V1 = "/auth/email/v1/verify-otp"
        private const val VERIFY_URL_EMAIL_V2 = "/auth/email/v2/token/verify"
        private const val RESEND_URL_EMAIL_V1 = "/auth/email/v1/resend-otp"
        private const val RESEND_URL_EMAIL_V2 = "/auth/email/v2/token/resend"
        private const val SEND_URL_EMAIL_V1 = "/auth/email/v1/send-otp"
        private const val SEND_URL_EMAIL_V2 = "/auth/email/v2/token/send"
    }
}
