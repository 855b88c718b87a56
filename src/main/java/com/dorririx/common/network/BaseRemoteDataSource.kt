/*
 * Sends HTTPS requests through a shared Ktor client and returns the JSON response parsed into the
 * model class the caller passes. Each public method gets the client and the current network
 * config, splits the url into path segments, picks a host, builds the header map, and then calls
 * one of two private performRequest overloads: the one without a body for GET, and the one taking
 * a body string for POST, PUT and DELETE. performRequest catches any Exception, logs the exchange
 * either way, and returns Resource.Success or Resource.Error. The public method then turns that
 * into a parsed value or a thrown exception. The only state kept between calls is the lazily
 * fetched client.
 */
package com.dorririx.common.network

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.PlatformCommonClient
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlin.reflect.KClass
import logging.AppLogger
import app.network.NetworkResponse

/**
 * All callers share the one client held in networkClient, while the network config is read again
 * on every call, so a config change applies from the next request.
 */
object BaseRemoteDataSource {

    /**
     * The provider is asked once, on first use. Kotlin's lazy keeps whatever it returned, null
     * included, for the life of the object.
     */
    private val networkClient: NetworkClientNew? by lazy {
        CommonComponentHolder.dependenciesProvider?.invoke()?.networkClient
    }

    suspend fun <T : Any> asyncGET(
        url: String?,
        model: KClass<T>,
        queryParams: Map<String, String>? = null,
        headerParams : Map<String, String>? = null
    ): T {
        // The thrown Exception has no message; no request is built or logged in this case.
        val client = networkClient ?: throw Exception()
        // If splitting gives null, the path is empty and the request goes to the host root.
        val pathSegments =  url.splitPathSegments() ?: emptyList()
        val method = HttpMethod.Get
        // This shadows the lazy property, so from here on networkClient means the platform client
        // passed to performRequest.
        val networkClient = client.platformCommonClient
        val networkConfig = networkClient.networkConfigProvider?.networkClient
        // When the config's partner segment matches this path, the host is that segment resolved
        // against appHost; otherwise appHost is used as is. A null host is not checked here; it
        // surfaces later as Resource.Error from performRequest.
        val host = if (networkConfig?.partnerPathSegment.pathMatches(pathSegments)) {
            networkConfig?.partnerPathSegment.resolveUrl(networkConfig?.appHost)
        } else {
            networkConfig?.appHost
        }
        // toMutableMap copies the map, so the config's own headers stay unchanged. Caller headers
        // win on a shared key but are merged only when the config has a header map; with none, the
        // request carries no headers at all.
        val headers = networkConfig?.applicationHeaders?.toMutableMap()
        if (headers != null) {
            headerParams?.let { headers.putAll(it) }
        }
        val port = networkConfig?.port
        // Map plus lets the right side win on duplicate keys. For example, a url query of page=2
        // plus caller params page=5 and size=10 sends page=5 and size=10.
        return when (
            val response = performRequest(
                networkClient,
                method,
                host,
                port,
                pathSegments,
                // The url's own query (a next page's link) goes out with the caller's parameters.
                url?.parseQueryParams().orEmpty() + queryParams.orEmpty(),
                headers
            )
        ) {
            is Resource.Success -> {
                // The status code is only logged, never checked, so any body that arrived is
                // handed to Gson.
                val responseBody = response.data?.responseBody
                // A null body, or one that Gson maps to null, ends in a plain Exception.
                GsonParser.fromJson(responseBody, model.java) ?: throw Exception()
            }
            is Resource.Error -> {
                // This rethrows the failure that performRequest stored, so callers see it rather
                // than a Resource.
                throw response.exception
            }
            else -> throw Exception()
        }
    }

    /**
     * This is the body-less overload, called only by asyncGET. It still sets a JSON content type,
     * and it reports success or failure as a Resource instead of throwing.
     */
    private suspend inline fun performRequest(
        commonClient: PlatformCommonClient,
        method: HttpMethod,
        host: String?,
        port: Int?,
        pathSegments: List<String>,
        queryParameters: Map<String, String>? = null,
        headers: Map<String, String>?
    ): Resource<NetworkResponse<String?>> {
        return try {
            val response = commonClient.httpClient.request {
                this.method = method
                url {
                    protocol = URLProtocol.HTTPS
                    // A throw inside the builder lands in the catch below, so a missing host comes
                    // back as Resource.Error and is logged with -1 timestamps.
                    this.host = host ?: throw Exception("Host can't be null")
                    port?.let { this@url.port = it }
                    appendPathSegments(*pathSegments.toTypedArray())
                }
                headers {
                    headers?.forEach { (key, value) ->
                        append(key, value)
                    }
                }
                contentType(ContentType.Application.Json)
                queryParameters?.let { params ->
                    params.forEach { (key, value) ->
                        parameter(key, value)
                    }
                }
            }
            val protocol = URLProtocol.HTTPS.name
            // Only the first value of each header name is kept: two Set-Cookie headers, a and then
            // b, leave just a.
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }?: mapOf()
            // The whole body is read as text here; parsing into the model happens later, in the
            // public method.
            val responseBody = response?.body<String>()
            // The exchange is logged after the body is read. The request-body slot is null because
            // GET sends none, -1 marks a missing timestamp, and the protocol version is formatted
            // like HTTP/1.1.
            commonClient.networkLogger?.logExchange(
                protocol,
                host,
                pathSegments,
                queryParameters,
                method.value,
                headers ?: emptyMap(),
                null,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                commonClient.httpClientProvider.isCronetActive
            )
            // Success here only means a response arrived, whatever its status.
            Resource.Success(NetworkResponse(
                responseBody,
                responseHeaders
            ))
        } catch (e: Exception) {
            // Failures from building, sending, reading or logging all end here. The exchange is
            // still logged, with empty response fields, so failed calls appear alongside the
            // successful ones.
            AppLogger.log("NetworkClientNew failure ${e.message}")
            commonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                pathSegments,
                queryParameters,
                method.value,
                headers ?: emptyMap(),
                null,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                commonClient.httpClientProvider.isCronetActive
            )
            // The original exception is wrapped so the public method can rethrow it.
            Resource.Error(KtorNetworkError(e))
        }
    }

    /**
     * This follows the same flow as asyncGET, but it sends a body, and only queryParams become the
     * query; any query text in url is not parsed here.
     */
    suspend fun <T : Any> asyncPOST(
        url: String,
        model: KClass<T>,
        data: Any?,
        headerParams : Map<String, String>? = null,
        queryParams: Map<String, String>? = null,
        requestCode: Int = -1
    ): T {
        val client = networkClient ?: throw Exception()
        val pathSegments =  url.splitPathSegments() ?: emptyList()
        // The body is whatever data.toString() yields, sent as-is under a JSON content type, so
        // callers must pass JSON text. A null data becomes the text null.
        val payload = data.toString()
        val method = HttpMethod.Post
        val networkClient = client.platformCommonClient
        val networkConfig = networkClient.networkConfigProvider?.networkClient
        // Host choice is the same as in asyncGET: partner segment resolved against appHost,
        // otherwise appHost.
        val host = if (networkConfig?.partnerPathSegment.pathMatches(pathSegments)) {
            networkConfig?.partnerPathSegment.resolveUrl(networkConfig?.appHost)
        } else {
            networkConfig?.appHost
        }
        val headers = networkConfig?.applicationHeaders?.toMutableMap()
        if (headers != null) {
            headerParams?.let { headers.putAll(it) }
        }
        val port = networkConfig?.port
        return when (
            val response = performRequest(
                networkClient,
                method,
                host,
                port,
                pathSegments,
                queryParams,
                payload,
                headers
            )
        ) {
            is Resource.Success -> {
                val responseBody = response.data?.responseBody
                GsonParser.fromJson(responseBody, model.java) ?: throw Exception()
            }
            is Resource.Error -> {
                throw response.exception
            }
            else -> throw Exception()
        }
    }

    /**
     * pointedToBff, true by default, picks bffHost over appHost as the base in both the partner
     * branch and the plain branch.
     */
    suspend fun <T : Any> asyncPUT(
        url: String,
        model: KClass<T>,
        data: Any?,
        headerParams : Map<String, String>? = null,
        queryParams: Map<String, String>? = null,
        pointedToBff: Boolean = true,
        requestCode: Int
    ): T {
        val client = networkClient ?: throw Exception()
        val pathSegments =  url.splitPathSegments() ?: emptyList()
        // As in asyncPOST, the body is the toString() of data with no serializer, and null becomes
        // the text null.
        val payload = data.toString()
        val method = HttpMethod.Put
        val networkClient = client.platformCommonClient
        val networkConfig = networkClient.networkConfigProvider?.networkClient
        val host = if (networkConfig?.partnerPathSegment.pathMatches(pathSegments)) {
            networkConfig?.partnerPathSegment.resolveUrl(
                if(pointedToBff) networkConfig?.bffHost else networkConfig?.appHost
            )
        } else {
            if(pointedToBff) networkConfig?.bffHost else networkConfig?.appHost
        }
        val headers = networkConfig?.applicationHeaders?.toMutableMap()
        if (headers != null) {
            headerParams?.let { headers.putAll(it) }
        }
        val port = networkConfig?.port
        return when (
            val response = performRequest(
                networkClient,
                method,
                host,
                port,
                pathSegments,
                queryParams,
                payload,
                headers
            )
        ) {
            is Resource.Success -> {
                val responseBody = response.data?.responseBody
                GsonParser.fromJson(responseBody, model.java) ?: throw Exception()
            }
            is Resource.Error -> {
                throw response.exception
            }
            else -> throw Exception()
        }
    }

    /**
     * DELETE sends a body, but it takes no query parameters and no caller headers; only the
     * config's headers go out.
     */
    suspend fun <T : Any> asyncDELETE(
        url: String,
        model: KClass<T>,
        data: Any?,
        requestCode: Int
    ): T {
        val client = networkClient ?: throw Exception()
        val pathSegments =  url.splitPathSegments() ?: emptyList()
        // The body is the toString() of data, so a null data sends the text null.
        val payload = data.toString()
        val method = HttpMethod.Delete
        val networkClient = client.platformCommonClient
        val networkConfig = networkClient.networkConfigProvider?.networkClient
        val host = if (networkConfig?.partnerPathSegment.pathMatches(pathSegments)) {
            networkConfig?.partnerPathSegment.resolveUrl(networkConfig?.appHost)
        } else {
            networkConfig?.appHost
        }
        // The header map is copied but not merged, since this method has no header parameter.
        val headers = networkConfig?.applicationHeaders?.toMutableMap()
        val port = networkConfig?.port
        return when (
            val response = performRequest(
                networkClient,
                method,
                host,
                port,
                pathSegments,
                null,
                payload,
                headers
            )
        ) {
            is Resource.Success -> {
                val responseBody = response.data?.responseBody
                GsonParser.fromJson(responseBody, model.java) ?: throw Exception()
            }
            is Resource.Error -> {
                throw response.exception
            }
            else -> throw Exception()
        }
    }

    /**
     * This overload carries a body and serves POST, PUT and DELETE; it is otherwise built and
     * logged like the body-less one.
     */
    private suspend inline fun performRequest(
        commonClient: PlatformCommonClient,
        method: HttpMethod,
        host: String?,
        port: Int?,
        pathSegments: List<String>,
        queryParameters: Map<String, String>? = null,
        postData: String,
        headers: MutableMap<String, String>?
    ): Resource<NetworkResponse<String?>> {
        return try {
            val response = commonClient.httpClient.request {
                this.method = method
                url {
                    protocol = URLProtocol.HTTPS
                    this.host = host ?: throw Exception("Host can't be null")
                    port?.let { this@url.port = it }
                    appendPathSegments(*pathSegments.toTypedArray())
                }
                headers {
                    headers?.forEach { (key, value) ->
                        append(key, value)
                    }
                }
                // postData goes out as literal text; Ktor does not convert it to JSON here.
                setBody<Any>(postData)
                contentType(ContentType.Application.Json)
                queryParameters?.let { params ->
                    params.forEach { (key, value) ->
                        parameter(key, value)
                    }
                }
            }
            val protocol = URLProtocol.HTTPS.name
            val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() }?: mapOf()
            val responseBody = response?.body<String>()
            // This log entry includes postData, so the logged request shows the exact body sent.
            commonClient.networkLogger?.logExchange(
                protocol,
                host,
                pathSegments,
                queryParameters,
                method.value,
                headers ?: emptyMap(),
                postData,
                response?.requestTime?.timestamp ?: -1L,
                responseHeaders,
                responseBody,
                response?.responseTime?.timestamp ?: -1L,
                response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                response?.status?.value,
                commonClient.httpClientProvider.isCronetActive
            )
            Resource.Success(NetworkResponse(
                responseBody,
                responseHeaders
            ))
        } catch (e: Exception) {
            AppLogger.log("NetworkClientNew failure ${e.message}")
            // Like the success path, the failure log keeps the body that was to be sent, with -1
            // timestamps and empty response fields.
            commonClient.networkLogger?.logExchange(
                URLProtocol.HTTPS.name,
                host,
                pathSegments,
                queryParameters,
                method.value,
                headers ?: emptyMap(),
                postData,
                -1L,
                emptyMap(),
                null,
                -1L,
                null,
                null,
                commonClient.httpClientProvider.isCronetActive
            )
            Resource.Error(KtorNetworkError(e))
        }
    }


}
