/*
 * Receives each completed exchange from the networking layer, rebuilds its URL, and passes it on
 * twice: to the injected NetworkRequestListener for analytics and to Pluto's CustomNetworkLogger
 * for inspection. Both receive the decoded URL and a status of -1 when no status code was
 * recorded.
 */
package com.dorririx.injector.network

import android.net.Uri
import com.pluto.plugins.network.CustomNetworkLogger
import com.pluto.plugins.network.CustomRequest
import com.pluto.plugins.network.CustomResponse
import com.dorririx.common.network.NetworkRequestListener
import com.dorririx.core_networking.NetworkLogger

class NetworkLoggerBridge(private val analyticsLogger: NetworkRequestListener): NetworkLogger {
    override fun logExchange(
        scheme: String,
        host: String?,
        segments: List<String>,
        queryParams: Map<String, String>?,
        method: String,
        requestHeaders: Map<String, String>,
        requestBody: Any?,
        requestTime: Long,
        responseHeaders: Map<String, String>,
        responseBody: Any?,
        responseTime: Long,
        protocol: String?,
        statusCode: Int?,
        quickClientEnabled: Boolean
    ) {
        val builder = Uri.Builder()
        builder.scheme(scheme)
        // A null host leaves the authority empty; Uri.Builder encodes the path segments and query
        // values, and decodeUrl later undoes that encoding.
        builder.authority(host)
        segments.forEach { builder.appendPath(it) }
        queryParams?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        val url = builder.build().toString()

        // Latency is the difference of the two timestamps, so 1500 - 1200 gives 300.
        analyticsLogger.onRequestComplete(NetworkLogUtils.decodeUrl(url),
            method = method,
            latency = responseTime - requestTime,
            protocol = protocol,
            status = statusCode ?: -1,
            quickClientEnabled =  quickClientEnabled)

        val request = CustomRequest(
            url = NetworkLogUtils.decodeUrl(url),
            method = NetworkLogUtils.toRequestMethod(method),
            body = NetworkLogUtils.toRequestBody(requestBody),
            headers = requestHeaders, requestTime, true
        )

        // When a protocol is present, it is added to a copy of the response headers as a
        // "protocol" entry.
        val response = CustomResponse(
            code = statusCode ?: -1,
            body = NetworkLogUtils.toRequestBody(responseBody),
            headers = NetworkLogUtils.withProtocolHeader(responseHeaders, protocol),
            requestTime, responseTime, true
        )

        CustomNetworkLogger.log(request, response)
    }
}
